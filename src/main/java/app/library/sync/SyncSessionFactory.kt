/*
 * Builds the three kinds of library sync session from one shared set of data access objects,
 * loggers, schedulers and device helpers held by the factory. Per-call arguments add the parts
 * that vary between syncs, such as the delayed writer, the capability manager, the listener or the
 * target device. The device session also receives the factory itself, so it can request further
 * sessions from it.
 */
package app.library.sync

import android.content.Context
import analytics.device.DeviceNameResolver
import analytics4.EventTracker
import app.library.entity.CollectionDao
import app.library.entity.CollectionIdSource
import app.library.entity.DeleteDao
import app.library.entity.DeviceDao
import app.library.entity.LibraryDao
import app.library.entity.MarkUpdatedDao
import app.library.entity.TransactionRunner
import app.library.entity.TransactionValueStore
import app.pairing3.UnitRepository
import app.sync.library.LibrarySyncItemMapper
import com.garmin.lanvimex.sync.LanviMexSyncAdapter
import com.garmin.explore.devicedefs.smart.ExploreLibrarySyncService
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager
import com.garmin.explore.sync.library.device.ActiveLineDataSource
import com.garmin.explore.sync.library.device.CollectionDeviceSyncSession
import com.garmin.explore.sync.library.device.DeviceSyncSession
import com.garmin.explore.sync.library.device.ExploreSyncMessageScheduler
import com.garmin.sync.library.device.LineDeviceSyncSession
import com.garmin.explore.sync.library.device.WaypointDeviceSyncSession
import devicefeatures.DeviceCapabilities
import device.model.PairedDevice
import explore.sync.SyncGateway
import logging.Logger2
import java.util.UUID

/**
 * Every dependency is a public val passed straight into the sessions. A session built later
 * therefore shares these same instances with every other session from this factory.
 */
class SyncSessionFactory(
    val defaultNames: DefaultNames,
    val applicationDao: CollectionIdSource,
    val collectionDao: LibraryDao,
    val deviceDao: DeviceDao,
    val deleteDao: DeleteDao,
    val collectionDb: TransactionRunner,
    val collectionTransDao: TransactionValueStore,
    val transUpdateDao: MarkUpdatedDao,
    val collectionListDao: CollectionDao,
    val syncStatusUtil: LibrarySyncItemMapper,
    val syncLogger: Logger2,
    val activeLineDataSource: ActiveLineDataSource,
    val lineDeviceSyncSessionFactory: LineDeviceSyncSession.SessionFactory,
    val lanviMexSyncAdapter: LanviMexSyncAdapter,
    val messageScheduler: ExploreSyncMessageScheduler,
    val eventAnalytics: EventTracker,
    val collectionDatabaseDelegate: UnitRepository,
    val gfdiCapabilitiesManager: GfdiSupportedCapabilityManager,
    val mbTesterData: DeviceCapabilities,
    val context: Context
) {

    /**
     * The collection session gets neither defaultNames nor transUpdateDao. The navigation data
     * defaults to null when the caller has none.
     */
    fun createCollectionSession(
        delayedWriter: CollectionSync,
        deviceSyncCapabilityManager: DeviceSyncCapabilityManager,
        syncType: ExploreLibrarySyncService.SyncType,
        collectionSyncSessionNavigationData: CollectionSyncSessionNavigationData? = null
    ): CollectionDeviceSyncSession {
        return CollectionDeviceSyncSession(
            delayedWriter,
            deviceSyncCapabilityManager,
            collectionDao,
            collectionTransDao,
            collectionListDao,
            deleteDao,
            syncLogger,
            syncType,
            collectionSyncSessionNavigationData
        )
    }

    /**
     * Unlike the other two builders, this one has no default arguments, so every caller must state
     * the retry, historical and navigation settings explicitly.
     */
    fun createDeviceSession(
        listener: SyncListener,
        device: PairedDevice,
        userHasBetaTesterRoleSet: Boolean,
        exploreSyncManager: SyncGateway,
        syncAnalyticsDeviceNameProvider: DeviceNameResolver,
        shouldRetrySyncOnFail: Boolean,
        collectionSyncSessionNavigationData: CollectionSyncSessionNavigationData?,
        isHistoricalSync: Boolean
    ): DeviceSyncSession {
        // The flag passed after the device name resolver is mbTesterData.isDualBluetooth OR
        // isHistoricalSync. For example, a historical sync on a device without that capability
        // still passes true. The factory passes itself as this so the device session can create
        // collection and waypoint sessions through the same dependencies.
        return DeviceSyncSession(
            listener,
            device,
            applicationDao,
            collectionDao,
            deviceDao,
            collectionDb,
            collectionTransDao,
            collectionListDao,
            syncStatusUtil,
            syncLogger,
            this,
            lineDeviceSyncSessionFactory,
            activeLineDataSource,
            userHasBetaTesterRoleSet,
            shouldRetrySyncOnFail,
            lanviMexSyncAdapter,
            exploreSyncManager,
            messageScheduler,
            eventAnalytics,
            collectionDatabaseDelegate,
            gfdiCapabilitiesManager,
            syncAnalyticsDeviceNameProvider,
            mbTesterData.isDualBluetooth || isHistoricalSync,
            collectionSyncSessionNavigationData,
            isHistoricalSync,
            context
        )
    }

    /**
     * The waypoint session is the only one given defaultNames and transUpdateDao. It also receives
     * collectionDb for transactional work. The navigation item UUID defaults to null.
     */
    fun createWaypointSession(
        delayedWriter: CollectionSync,
        deviceSyncCapabilityManager: DeviceSyncCapabilityManager,
        navigationItemUUID: UUID? = null
    ): WaypointDeviceSyncSession {
        return WaypointDeviceSyncSession(
            delayedWriter,
            deviceSyncCapabilityManager,
            defaultNames,
            collectionDb,
            collectionDao,
            collectionListDao,
            collectionTransDao,
            transUpdateDao,
            deleteDao,
            syncLogger,
            navigationItemUUID
        )
    }
}
