package app.injection

import android.content.Context
import app.library.entity.LineFileRepository
import linedata.AndroidPlatformFileHelper
import linedata.LineDataChanges
import linedata.LineDataModule
import linedata.LineDataStore
import linedata.PlatformFileHelper

/**
 * Builds one LineDataModule around the platform helper. Stats, changes and store are each
 * taken from the module instance the caller passes in.
 */
abstract class FileHelperProvider {
    companion object {
        @JvmStatic fun createPlatformFileFactory(context: Context): AndroidPlatformFileHelper = AndroidPlatformFileHelper(context)
        @JvmStatic fun createFileRepositoryFactory(platformFileHelper: PlatformFileHelper): LineDataModule = LineDataModule(platformFileHelper)

        @JvmStatic fun getFileStats(factory: LineDataModule): LineFileRepository = factory.getLineFileRepository()

        @JvmStatic fun getFileCache(factory: LineDataModule): LineDataChanges = factory.getChanges()

        @JvmStatic fun getFileSink(factory: LineDataModule): LineDataStore = factory.getRepository()
    }
}
