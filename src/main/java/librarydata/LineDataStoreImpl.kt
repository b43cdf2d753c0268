/*
 * Stores line data per UUID in files and reports saves and deletes as a stream of operations. Save
 * and delete first check that they are off the main thread, then push their operation to the
 * matching relay, then write, so the change is emitted before the file changes. The batch methods
 * start one coroutine per id on the injected dispatcher and reuse load, save and delete.
 */
package librarydata

import app.library.entity.LineFileRepository
import com.garmin.explore.library.datastore.LineFileModel
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import linedata.FileLineDataStore
import linedata.LineDataChanges
import linedata.LineDataConverter
import linedata.LineDataFiles
import linedata.LineDataObservables
import linedata.LineDataOperation
import linedata.LineDataStore
import linedata.PlatformFileHelper
import io.reactivex.Observable
import java.util.UUID

class LineDataStoreImpl(
    private val lineFileManager: FileLineDataStore,
    private val lineDataObservables: LineDataObservables,
    private val platformFileHelper: PlatformFileHelper,
    private val lineFileModelAdapter: LineDataConverter = LineDataConverter(),
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : LineDataStore, LineDataChanges, LineFileRepository {

    override fun save(lineId: UUID, lineData: LibraryLineDataProto.LineData) {
        platformFileHelper.assertNotOnMainThread()
        lineDataObservables.saveRelay.accept(LineDataOperation.SaveOperation(lineId, lineData))
        lineFileManager.save(lineId, lineData)
    }

    /**
     * Publishes no operation to either relay; only the file store is cleared.
     */
    override fun deleteAll() {
        platformFileHelper.assertNotOnMainThread()
        lineFileManager.deleteAll()
    }

    override fun delete(lineId: UUID) {
        platformFileHelper.assertNotOnMainThread()
        lineDataObservables.deleteRelay.accept(LineDataOperation.DeleteOperation(lineId))
        lineFileManager.delete(lineId)
    }

    override fun load(lineId: UUID): LibraryLineDataProto.LineData = lineFileManager.load(lineId)

    override val changes: io.reactivex.Observable<LineDataOperation>
        get() = lineDataObservables.changes

    override suspend fun transformLineFiles(
        lineIds: List<UUID>,
        body: (lineData: LineFileModel?, lineId: UUID) -> LineFileModel
    ) {
        // coroutineScope returns only when every per-id job finishes; if one throws, the others
        // are cancelled and the exception is rethrown. An empty list returns at once.
        coroutineScope {
            lineIds.map { uuid ->
                async(ioDispatcher) {
                    // A file equal to LineDataFiles.empty() counts as absent, so body receives
                    // null for it.
                    val loadedLineData = load(uuid).takeIf { it != LineDataFiles.empty() }
                    val lineData = loadedLineData?.let { with(lineFileModelAdapter) { it.toModelLineData() } }

                    val updated = body(lineData, uuid)
                    // Writes only when body changed the model. For an absent file, body must
                    // return a model, which never equals null, so that model is always saved.
                    if (lineData != updated) {
                        val protoLineData = with(lineFileModelAdapter) { updated.toProtoLineData() }
                        save(uuid, protoLineData)
                    }
                }
            }.awaitAll()
        }
    }

    override suspend fun deleteLineFiles(lineIds: List<UUID>) {
        coroutineScope {
            lineIds.map { uuid ->
                async(ioDispatcher) {
                    delete(uuid)
                }
            }.awaitAll()
        }
    }
}
