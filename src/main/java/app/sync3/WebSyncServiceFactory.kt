/*
 * Wires up web sync services. Each create method builds a sync processor, then wraps it in a
 * WebSyncServiceImpl that is returned as a SyncAccessChecker. The Explore variant gives the
 * library processor the account, collection database, lock and status dependencies. The inReach
 * variant gives its processor only the message database adapter. In both, the same service
 * factory, serialization provider and SyncEventLogger instance go to the processor and to the
 * outer service, so their log lines share one tag.
 */
package app.sync3

import app.library.sync.SyncStatusHolder
import app.sync.model.SyncEventLogger
import app.sync.model.WebSyncStringResolver
import app.sync.model.WebSyncTerminationReporter
import app.talbetra.WebSyncService
import account.ExploreAccountService2
import explore.sync2.ExploreRegionService
import logging.FormattingLogger
import app.pairing3.UnitRepository
import com.garmin.account.AccountManager
import com.garmin.explore.sync.library.SyncLockService
import com.garmin.sync.library.web.CollectionDatabaseSyncAdapter
import com.garmin.explore.sync.library.web.LibrarySyncServiceProcessor
import com.garmin.explore.sync.logging.ExploreWebSyncLogger
import com.garmin.explore.sync.messages.InReachWebDatabaseSyncAdapter
import com.garmin.explore.sync.messages.InReachWebSyncServiceProcessor
import com.garmin.explore.sync.websync.WebSyncServiceImpl

/**
 * Factory class that is responsible for instantiating the actual web sync services used
 */
abstract class WebSyncServiceFactory {
    /**
     * Only the companion holds code, and the abstract class has no members of its own, so callers
     * use these functions without an instance.
     */
    companion object {
        @JvmStatic
        fun createExploreWebSyncService(
            syncLockService: SyncLockService,
            exploreSyncServiceFactory: WebSyncService.WebSyncServiceFactory,
            exploreSyncServiceSerializationProvider: WebSyncService.SerializationFormatProvider,
            exploreAccountServiceFactory: ExploreAccountService2.ServiceFactory,
            exploreRegionServiceFactory: ExploreRegionService.ServiceFactory,
            collectionDatabaseSyncAdapter: CollectionDatabaseSyncAdapter,
            exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever,
            collectionDatabaseDelegate: UnitRepository,
            webSyncTerminationManager: WebSyncTerminationReporter,
            logger: ExploreWebSyncLogger,
            rocksteadyChunkedResources: WebSyncStringResolver,
            syncStatusRelay: SyncStatusHolder
        ): SyncAccessChecker {
            // Pairs the injected logger with the "[WEB]" tag; this one instance is shared by the
            // processor and the service built below.
            val syncLogger = SyncEventLogger(logger, "[WEB]")

            // The lock service and status holder go only to the processor, not to the outer
            // service built below.
            val exploreSyncServiceProcessor = LibrarySyncServiceProcessor(
                    exploreSyncServiceFactory,
                    exploreSyncServiceSerializationProvider,
                    exploreAccountServiceFactory,
                    collectionDatabaseSyncAdapter,
                    collectionDatabaseDelegate,
                    syncLogger,
                    rocksteadyChunkedResources,
                    webSyncTerminationManager,
                    syncLockService,
                    syncStatusRelay)

            // The region factory and access token retriever go only to the outer service; the
            // processor above does not receive them.
            return WebSyncServiceImpl(
                    exploreSyncServiceFactory,
                    exploreSyncServiceSerializationProvider,
                    exploreRegionServiceFactory,
                    webSyncTerminationManager,
                    exploreAccessTokenRetriever,
                    syncLogger,
                    exploreSyncServiceProcessor)
        }

        @JvmStatic
        fun createInReachWebSyncService(
            exploreSyncServiceFactory: WebSyncService.WebSyncServiceFactory,
            exploreSyncServiceSerializationProvider: WebSyncService.SerializationFormatProvider,
            exploreRegionServiceFactory: ExploreRegionService.ServiceFactory,
            webSyncTerminationManager: WebSyncTerminationReporter,
            exploreAccessTokenRetriever: AccountManager.ExploreAccessTokenRetriever,
            inReachWebDatabaseSyncAdapter: InReachWebDatabaseSyncAdapter,
            rocksteadyChunkedResources: WebSyncStringResolver
        ): SyncAccessChecker {
            // Unlike the Explore variant, no logger is injected here: a new FormattingLogger is
            // created and paired with the "[INREACH-WEB]" tag.
            val syncLogger = SyncEventLogger(FormattingLogger(), "[INREACH-WEB]")

            val inReachWebSyncServiceProcessor = InReachWebSyncServiceProcessor(
                    exploreSyncServiceFactory,
                    exploreSyncServiceSerializationProvider,
                    syncLogger,
                    rocksteadyChunkedResources,
                    inReachWebDatabaseSyncAdapter)

            // Built with the same argument order as the Explore service, differing only in the
            // logger and the processor it wraps.
            return WebSyncServiceImpl(
                    exploreSyncServiceFactory,
                    exploreSyncServiceSerializationProvider,
                    exploreRegionServiceFactory,
                    webSyncTerminationManager,
                    exploreAccessTokenRetriever,
                    syncLogger,
                    inReachWebSyncServiceProcessor)
        }
    }
}
