/*
 * Wires the line data components around one LineDataObservables owned by the module. Each call to
 * getRepository or getLineFileRepository builds a new FileLineDataStore and a new
 * LineDataStoreImpl. All of them share those observables, which getChanges also returns. The same
 * LineDataStoreImpl type serves as both LineDataStore and LineFileRepository.
 */
package linedata

import app.library.entity.LineFileRepository
import librarydata.LineDataStoreImpl

class LineDataModule(private val platformFileHelper: PlatformFileHelper) {

    private val observables = LineDataObservables()

    fun getChanges(): LineDataChanges {
        return observables
    }

    fun getRepository(): LineDataStore {
        return createStore(createFileStore(platformFileHelper), observables)
    }

    fun createStore(
        lineFileManager: FileLineDataStore,
        lineDataObservables: LineDataObservables
        ): LineDataStoreImpl {
        return LineDataStoreImpl(lineFileManager, lineDataObservables, platformFileHelper)
    }

    fun createFileStore(platformFileHelper: PlatformFileHelper): FileLineDataStore {
        return FileLineDataStore(platformFileHelper)
    }

    fun getLineFileRepository(): LineFileRepository {
        return createStore(createFileStore(platformFileHelper), observables)
    }

}
