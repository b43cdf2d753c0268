/*
 * Declares how active lines are stored and read. Lookups go by uuid, by device and type, or over
 * all lines. Each read comes as a one-shot synchronous call, an RxJava Observable or a coroutine
 * Flow. Writes are a suspend upsert and deletes by uuid or by type and device.
 */
package activeline.storage

import com.garmin.explore.activeline.database.ActiveLine
import com.garmin.explore.activeline.database.ActiveLine.Device
import com.garmin.explore.activeline.database.ActiveLine.Type
import java.util.UUID

interface ActiveLineDao {

    fun observeAll(): io.reactivex.Observable<out List<ActiveLine>>

    fun watchAllLines(): kotlinx.coroutines.flow.Flow<List<ActiveLine>>

    fun findByUuid(lineUuid: UUID): ActiveLine?

    fun findByUuids(uuids: List<UUID>): List<ActiveLine>

    fun findByDeviceAndType(device: Device, type: Type): ActiveLine?

    fun observeByDeviceAndType(device: Device, type: Type): io.reactivex.Observable<out optional.MaybeValue<out ActiveLine>>

    fun watchByUuid(lineUuid: UUID): kotlinx.coroutines.flow.Flow<optional.MaybeValue<out ActiveLine?>>

    /**
     * Unlike the other reactive lookups, the returned stream itself is nullable, so callers must
     * handle a missing Observable before subscribing.
     */
    fun observeByUuid(lineUuid: UUID): io.reactivex.Observable<out optional.MaybeValue<out ActiveLine>>?

    fun getObservable(
        devices: List<Device>? = null,
        types: List<Type> = Type.values().toList()
    ): io.reactivex.Observable<out List<ActiveLine?>>

    fun findUuids(
        types: List<Type>,
        devices: List<Device>
    ): List<UUID>

    fun getAll(): List<ActiveLine>

    /**
     * Deletes the lines of these types on these devices (every device for an empty list) and
     * returns their uuids.
     */
    fun deleteLinesAndCollectUuids(types: List<Type>, devices: List<Device>): List<UUID>

    /**
     * Suspends rather than blocking the caller, unlike the synchronous deleteLinesAndCollectUuids
     * above.
     */
    suspend fun deleteByUuid(uuid: UUID): UInt

    suspend fun upsertAll(activeLines: List<ActiveLine>)
}
