/*
 * Builds the sync objects from the repositories and remote device interface that callers pass in,
 * mostly as thin wrappers over constructors or GenericSyncFactory methods. Callers first get a
 * GenericSyncFactory from createFactory, then a Singleton from getSingleton, and hand both to
 * openConnection or openChannel.
 */
package app.lanvimex

import app.asset.TrackingRepository
import app.devicesync.ErrorLogger
import app.devicesync.GenericSyncFactory
import app.devicesync.GenericSyncService
import app.devicesync.GixSyncClient
import app.devicesync.RemoteDeviceInterface
import app.library.entity.HuntRepository
import app.library.entity.LineFileRepository
import logging.Logger2 as Logger
import app.tracking.AssetLocationSyncer
import com.garmin.lanvimex.sync.LanviMexSyncAdapter
import explore.summary.SummaryGenerator

/**
 * Only a companion object is declared, so its functions are called statically on the class name.
 */
abstract class LanviMexFactory {

    companion object {

        @JvmStatic
        fun createRepository(lanviMexDao: TrackingRepository): AssetLocationSyncer {
            return AssetLocationSyncer(lanviMexDao)
        }

        @JvmStatic
        fun createSyncAdapter(lanviMexDao: TrackingRepository,
                              stringFormatter: SummaryGenerator,
                              huntCollectionDao: HuntRepository,
                              lineFileModelDataStore: LineFileRepository
        ): LanviMexSyncAdapter {
            return LanviMexSyncAdapter(
                    lanviMexDao, stringFormatter, huntCollectionDao, lineFileModelDataStore)
        }

        fun createErrorHandler(): ErrorLogger {
            return object : ErrorLogger {
                /**
                 * Each throwable goes to Logger.d and is not rethrown.
                 */
                override fun log(e: Throwable) {
                    Logger.d(e)
                }
            }
        }

        @JvmStatic
        fun createFactory(gixSmartRequestService: RemoteDeviceInterface): GenericSyncFactory {
            // Each call gives the new factory its own new error handler.
            return GenericSyncFactory(gixSmartRequestService, createErrorHandler())
        }

        @JvmStatic
        fun getSingleton(factory: GenericSyncFactory): GenericSyncFactory.Singleton {
            return factory.createSingleton()
        }

        /**
         * The Singleton should be one that getSingleton returned for the same factory.
         */
        @JvmStatic
        fun openConnection(
                factory: GenericSyncFactory,
                singleton: GenericSyncFactory.Singleton): GenericSyncService {
            return factory.createSyncService(singleton)
        }

        @JvmStatic
        fun openChannel(
                factory: GenericSyncFactory,
                singleton: GenericSyncFactory.Singleton): GixSyncClient {
            return factory.createRequestManager(singleton)
        }
    }
}
