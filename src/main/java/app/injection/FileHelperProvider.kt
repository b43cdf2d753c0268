package app.injection

import android.content.Context
import linedata.AndroidPlatformFileHelper
import files.FileCache
import files.FileRepositoryFactory
import files.FileSink
import linedata.PlatformFileHelper
import storage.FileStats

/**
 * Builds one FileRepositoryFactory around the platform helper. Stats, cache and sink are each
 * taken from the factory instance the caller passes in.
 */
abstract class FileHelperProvider {
    companion object {
        @JvmStatic fun createPlatformFileFactory(context: Context): AndroidPlatformFileHelper = AndroidPlatformFileHelper(context)
        @JvmStatic fun createFileRepositoryFactory(platformFileHelper: PlatformFileHelper): FileRepositoryFactory = FileRepositoryFactory(platformFileHelper)

        @JvmStatic fun getFileStats(factory: FileRepositoryFactory): FileStats = factory.createRepository()

        @JvmStatic fun getFileCache(factory: FileRepositoryFactory): FileCache = factory.getObservables()

        @JvmStatic fun getFileSink(factory: FileRepositoryFactory): FileSink = factory.getRepository()
    }
}
