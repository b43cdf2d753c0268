/*
 * Contract for keeping line-data messages by UUID: load, save, delete one, or delete all.
 */
package linedata

import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto.LineData
import java.util.UUID

interface LineDataStore {
    fun load(uuid: UUID): LineData
    fun save(uuid: UUID, lineData: LineData)
    fun deleteAll()
    fun delete(uuid: UUID)
}
