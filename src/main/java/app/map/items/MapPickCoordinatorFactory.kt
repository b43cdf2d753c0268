/*
 * Builds map pick coordinators for a given map renderer. The factory is constructed once with
 * long-lived dependencies: the pick state holder, spatial indexes for waypoints, track points and
 * messages, elevation lookup, formatters, line and asset id tables, and data access objects. Its
 * invoke operator can then be called once per map. Each call forwards the renderer and every
 * stored dependency to a new MapPickCoordinator, so all coordinators from one factory share the
 * same holder and indexes.
 */
package app.map.items

import app.bearing.format.CoordinateFormatter
import app.bearing.format.ElevationFormatter
import app.collection.mapping.CollectionItemMapper
import app.map.AssetLineKey
import app.map.ElevationService
import app.map.IdTable
import app.map.LineIdRegistry
import app.map.MapRenderer2
import app.map2.EntityIndex
import app.map2.EntitySpatialIndex
import app.map2.MapEntityIndex
import app.units.UnitPreferences
import app.library.entity.LibraryDao
import activeline.storage.ActiveLineDao
import app.asset.TrackingRepository
import app.map.RealtimeLineKey
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.explore.database.inreach.messages.dao.ContactsDao
import com.garmin.explore.database.inreach.messages.dao.MessagesDao
import com.garmin.mapengine.MapAnnotationController
import com.garmin.mapengine.MapEngine
import devices.ExploreDeviceFeaturesDataSource
import devices.messages.MessengerIntegrationService
import ui.map.pick.MapPickCoordinator

/**
 * The two LineIdRegistry parameters share a type, as do the two IdTable parameters, so swapping
 * them here or in the forwarding call would still compile but would give the coordinator the wrong
 * registry.
 */
class MapPickCoordinatorFactory(
    private val mapEngine: MapEngine,
    private val mapPickHolder: MapPickHolder,
    private val mapPickWaypointIndex: EntityIndex,
    private val mapPickInReachTrackPointIndex: MapEntityIndex,
    private val mapPickMessageIndex: EntitySpatialIndex,
    private val elevationLookup: ElevationService,
    private val collectionItemModelFromDb: CollectionItemMapper,
    private val unitsSettingsRepository: UnitPreferences,
    private val coordinateFormatter: CoordinateFormatter,
    private val mapLineIdGenerator: LineIdRegistry,
    private val mapActiveLineIdGenerator: LineIdRegistry,
    private val collectionDao: LibraryDao,
    private val activeLineDao: ActiveLineDao,
    private val elevationFormatter: ElevationFormatter,
    private val registeredDeviceDao: RegisteredDeviceDao,
    private val messagesDao: MessagesDao,
    private val contactsDao: ContactsDao,
    private val lanviMexStreamsDao: TrackingRepository,
    private val assetIdGenerator: IdTable<AssetLineKey>,
    private val realTimeAssetIdGenerator: IdTable<RealtimeLineKey>,
    private val mapAnnotationController: MapAnnotationController,
    private val exploreDeviceFeaturesDataSource: ExploreDeviceFeaturesDataSource,
    private val messengerIntegrationService: MessengerIntegrationService,
) {
    /**
     * JvmName lets Java callers write create(map), while Kotlin callers write factory(map).
     */
    @JvmName("create")
    operator fun invoke(map: MapRenderer2): MapPickCoordinator {
        // Arguments are positional, so their order must match MapPickCoordinator's constructor
        // parameters; a new instance is returned on every call and nothing is cached.
        return MapPickCoordinator(
            map,
            mapEngine,
            mapPickHolder,
            mapPickWaypointIndex,
            mapPickInReachTrackPointIndex,
            mapPickMessageIndex,
            elevationLookup,
            collectionItemModelFromDb,
            unitsSettingsRepository,
            coordinateFormatter,
            mapLineIdGenerator,
            mapActiveLineIdGenerator,
            collectionDao,
            activeLineDao,
            elevationFormatter,
            registeredDeviceDao,
            messagesDao,
            contactsDao,
            lanviMexStreamsDao,
            assetIdGenerator,
            realTimeAssetIdGenerator,
            mapAnnotationController,
            exploreDeviceFeaturesDataSource,
            messengerIntegrationService,
        )
    }
}
