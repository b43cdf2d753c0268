/*
 * Turns paired-device capabilities, connection state, sync settings, active lines, inReach
 * tracking and messaging streams into models for device features. The capability manager feeds
 * device lists filtered by capability, both as RxJava streams and as suspend queries. deviceState
 * joins connection, sync settings, active lines, tracking and SOS sessions into one shared
 * DeviceFeaturesModel. Per-unit messaging streams are reduced to flags, and mailbox checks go out
 * per unit, on that unit's registered dispatcher when sent to all connected units.
 * Current-activity models are rebuilt from stored line data, tracking points and line updates,
 * either as an Observable or as a coroutine Flow.
 */
package devices

import device.pairing.GfdiSupportedCapabilityEntry
import app.db.inreach.DeviceCapabilityProvider
import app.db.inreach.ThreadRepository
import com.garmin.explore.activeline.database.ActiveLine
import com.garmin.explore.devicedefs.smart.MessageServiceModel
import com.garmin.explore.devicedefs.smart.MessagingCapability
import com.garmin.explore.deviceinteraction.GfdiSupportedCapability
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager
import com.garmin.explore.deviceinteraction.livetrack.InReachTrackingState
import com.garmin.explore.sync.library.device.ActiveLineDataSource
import app.device5.ClientConfiguration
import library.LibraryLineMapper
import library.forModel
import library.getBounds
import library.getGeoSystem
import library.statisticsFor
import app.device.CompositeDevice
import devices.messages.MessengerIntegrationService
import app.devicefeatures.DeviceFeaturesModel
import features.LiveTrackState
import app.devicefeatures.SosSessionModel
import app.devicefeatures.isActive
import app.devicefeatures.toParcelableUnitId
import geo.GeoPoint
import geo.toParcelableDuration
import geo.toParcelableGeoRect
import geo.toParcelableLength
import device.unit.UnitId
import explore.livetrack.di.InReachTrackingDelegate
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import java.util.UUID
import app.device3.DeviceJobRegistry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import location.ExploreLocationManager
import app.messaging.MessagesStatusModel
import app.messaging.MessagingService
import app.messaging.unitStateStream
import app.sync.action.NavigationManager
import optional.MaybeValue
import optional.Optional
import com.garmin.explore.deviceinteraction.RemoteDeviceManager
import activeline.storage.ActiveLineDao
import activeline.storage.TrackingPointDao
import ui.collection.LibraryObjectModel
import ui.details.activity.ActivityDetailsModel
import ui.gpx.GpxFeature

/**
 * Holds no mutable state of its own; every stream and query reads from the injected managers, DAOs
 * and stores, so two subscribers to a getter-based stream get two separate upstream subscriptions.
 */
class ExploreDeviceFeaturesDataSource(
    private val remoteDeviceManager: RemoteDeviceManager,
    private val activeLinesDao: ActiveLineDao,
    private val trackingPointsDao: TrackingPointDao,
    private val lineDataStore: ActiveLineDataSource,
    private val collectionDbToUiConverter: LibraryLineMapper,
    private val locationManager: ExploreLocationManager,
    private val connectedDeviceJobTable: DeviceJobRegistry,
    private val inReachTrackingManager: InReachTrackingDelegate,
    private val gfdiSupportedCapabilityManager: GfdiSupportedCapabilityManager,
    private val dbCapabilityDao: ThreadRepository,
    private val messagingManager: MessagingService,
    private val gdiClientConfiguration: ClientConfiguration,
    private val navigationManager: NavigationManager,
    private val gpxFeature: GpxFeature,
    private val messengerIntegrationService: MessengerIntegrationService,
) {
    /**
     * Re-emits on every capability update; ids keep the order of the capability entries and are
     * not de-duplicated, unlike the suspend getters below.
     */
    val inReachCapableDevices: Observable<List<UnitId>> = gfdiSupportedCapabilityManager
        .observePairedDevicesCapabilities()
        .map(::filterInReachDevices)

    /**
     * Same shape as inReachCapableDevices, keyed on NAVIGATION_SYNC_SUPPORT instead of INREACH.
     */
    val navigationCapableDevices: Observable<List<UnitId>> = gfdiSupportedCapabilityManager
        .observePairedDevicesCapabilities()
        .map(::filterNavigationDevices)

    // Falls back to an empty list when the capabilities stream is missing or fails
    val gnssCapableDevices: Observable<List<UnitId>> =
        gfdiSupportedCapabilityManager.observePairedDevicesCapabilities()
            ?.map(::filterGnssDevices)
            ?.doOnError(::ignoreError)
            ?.onErrorReturnItem(emptyList())
            ?: Observable.just(listOf<UnitId>())

    /**
     * combineLatest emits only after all five sources have emitted once, then on any change.
     * replay(1).refCount() shares one upstream subscription among subscribers, hands the latest
     * model to late subscribers and drops the upstream when the last one leaves.
     * inReachTrackingStates and messagingDevices are getters with no backing field, so reading
     * them here during initialization works even though they are declared further down.
     */
    val deviceState: Observable<DeviceFeaturesModel> = Observable.combineLatest(
        remoteDeviceManager.connectedUnitIdsFlow,
        lineDataStore.getSyncSettings().subscribeOn(Schedulers.io()),
        activeLinesDao.observeAll().subscribeOn(Schedulers.io()),
        inReachTrackingStates,
        messagingDevices,
    ) { connectedDevices, currentRecordingMap, activeLines, liveTrackState, sosSessions ->
        combineDeviceState(
            currentRecordingMap,
            activeLines,
            liveTrackState,
            sosSessions,
            connectedDevices
        )
    }.replay(1).refCount()

    /**
     * distinctUntilChanged relies on LiveTrackState equality, so a tracking map update that yields
     * the same list of states is not passed on.
     */
    val inReachTrackingStates: Observable<List<LiveTrackState>>
        get() =
            inReachTrackingManager.observeAllTracking()
                .map(::toTrackingStates)
                .distinctUntilChanged()

    /**
     * True only for Status.OK; every other status maps to false, and repeated values are
     * suppressed.
     */
    fun observeMessagingStatus(unitId: UnitId): Observable<Boolean> =
        messagingManager.unitStateStream(unitId).map { it.status == MessageServiceModel.MessagingStatusResponse.Status.OK }.distinctUntilChanged()

    /**
     * Mirrors the unit's isCheckingMailbox flag, emitting only when it flips.
     */
    fun observeMailboxCheckInProgress(unitId: UnitId): Observable<Boolean> =
        messagingManager.unitStateStream(unitId).map { it.isCheckingMailbox }.distinctUntilChanged()

    /** Whether the device's inReach subscription is active; empty while its activation status is unknown. */
    fun observeActiveStatus(unitId: UnitId): Observable<MaybeValue<Boolean>> =
        messagingManager.unitStateStream(unitId).map { MaybeValue.ofNullable(it.activationStatus?.isActive()) }.distinctUntilChanged()

    /**
     * The second element is empty when the navigation manager has no lead device; the first is the
     * de-duplicated list of paired units with navigation sync support.
     */
    suspend fun getNavigationDevices(): Pair<
            List<UnitId>,
            Optional<UnitId>> {
        // Goes through the suspend capability query, so this call suspends until the paired
        // capabilities are read.
        val pairedDeviceIds = getPairedNavigationCapableDevices()
        val navigationDevice =
            MaybeValue.ofNullable(navigationManager.getLeadDeviceUnitId())
        return pairedDeviceIds to navigationDevice
    }

    /**
     * distinct() keeps one id when a unit appears in several capability entries; order follows the
     * first occurrence.
     */
    suspend fun getPairedMessagingCapableDevices(): List<UnitId> =
        gfdiSupportedCapabilityManager.pairedDevicesCapabilitiesSuspendable()
            .filter { deviceCapabilities ->
                deviceCapabilities.supportedCapabilities.contains(GfdiSupportedCapability.INREACH)
            }.map { deviceCapabilities -> deviceCapabilities.unitId }
            .distinct()

    /**
     * Same filter-map-distinct chain as getPairedMessagingCapableDevices, keyed on
     * NAVIGATION_SYNC_SUPPORT.
     */
    suspend fun getPairedNavigationCapableDevices(): List<UnitId> =
        gfdiSupportedCapabilityManager.pairedDevicesCapabilitiesSuspendable()
            .filter { deviceCapabilities ->
                deviceCapabilities.supportedCapabilities.contains(GfdiSupportedCapability.NAVIGATION_SYNC_SUPPORT)
            }.map { deviceCapabilities -> deviceCapabilities.unitId }
            .distinct()

    /**
     * Same mapping as observeActiveStatus but without distinctUntilChanged, so every unit state
     * update re-emits even when the value is unchanged.
     */
    fun observeMessagingStatusFor(unitId: UnitId): Observable<Optional<Boolean>> =
        messagingManager
            .unitStateStream(unitId)
            .map { MaybeValue.ofNullable(it.activationStatus?.isActive()) }

    /**
     * Answers for the paired devices as a whole, not for one unit.
     */
    suspend fun hasCapability(
        capability: GfdiSupportedCapability,
    ): Boolean = gfdiSupportedCapabilityManager.pairedDevicesHaveCapabilitySuspend(capability)

    /**
     * A null answer from the manager becomes an empty set, so callers cannot tell an unknown unit
     * from one with no capabilities.
     */
    suspend fun getCapabilities(unitId: UnitId): Set<GfdiSupportedCapability> =
        gfdiSupportedCapabilityManager.deviceCapabilities(unitId).orEmpty()

    /**
     * Sends to the given unit on the caller's coroutine context, with no per-device dispatcher
     * switch.
     */
    suspend fun sendCheckMailBox(unitId: UnitId) {
        messagingManager.sendMailboxCheckRequest(unitId)
    }

    /**
     * Requests go out one unit at a time, each waiting for the previous one to finish.
     */
    suspend fun sendCheckMailBoxRequestForConnectedDevices() {
        // Read the set on the IO dispatcher
        val connectedDevices =
            withContext(Dispatchers.IO) {
                remoteDeviceManager.getUnitIds()
            }

        // Units with no job registered in the job table are skipped silently, so a connected unit
        // can get no request.
        connectedDevices.forEach { unitId ->
            connectedDeviceJobTable.getJob(unitId)?.let { deviceDispatcher ->
                withContext(deviceDispatcher) {
                    messagingManager.sendMailboxCheckRequest(unitId)
                }
            }
        }
    }

    /**
     * For example, with threads for units A (EMERGENCY) and B (no EMERGENCY) and only B connected,
     * the result is one SosSessionModel for A marked disconnected. getValue throws when the status
     * map has no entry for a kept unit, so the statuses stream must cover every emergency-capable
     * unit. Delegation is checked again on each emission, not cached.
     */
    val messagingDevices: Observable<List<SosSessionModel>>
        get() =
            Observable.combineLatest(
                remoteDeviceManager.connectedUnitIdsFlow,
                dbCapabilityDao.observeThreads(),
                messagingManager.observeStatuses(),
            ) { connectedMessagingDevices: Set<UnitId>,
                messagingCapabilities: List<DeviceCapabilityProvider>,
                messagingModelMap: Map<UnitId, MessagesStatusModel>,
                ->
                messagingCapabilities
                    .mapNotNull { unitId ->
                        // Only emergency capable devices that are not handled by the messenger integration
                        unitId.unitId.takeIf { unitId.messagingCapabilities.contains(MessagingCapability.EMERGENCY) && !messengerIntegrationService.isDelegated(unitId.unitId) }
                    }
                    .map { unitId: UnitId ->
                        val messagingModel = messagingModelMap.getValue(unitId)
                        // The third argument is true when the unit is missing from the connected
                        // set; combineDeviceState relies on it to pick offline sessions.
                        SosSessionModel(
                            unitId,
                            messagingModel.emergencySessionStatus,
                            !connectedMessagingDevices.contains(unitId),
                        )
                    }
            }

    /**
     * Does its work as a side effect: nothing is stored until someone subscribes, and empty
     * location optionals are dropped before they reach the store.
     */
    val locationUpdates: Observable<Unit>
        get() =
            locationManager.getDeviceLocationUpdates()
                .filter { it.isPresent }.map { deviceLocations ->
                    val (unitId, locations) = deviceLocations.value
                    // Each emission appends the unit's batch of locations to the line store before
                    // Unit is emitted.
                    lineDataStore.addRealtimePoints(unitId, locations)
                    return@map Unit
                }

    /**
     * The entity stream fails with NullPointerException if the line entity is null. startWith
     * seeds the change stream with the uuid so the first model is built without waiting for a
     * change; the emitted UUID itself is ignored and only triggers a rebuild that rereads the line
     * data.
     */
    fun observeCurrentActivity(activityLineUuid: UUID): Observable<CurrentActivityLineModel> =
        Observable.combineLatest(
            lineDataStore
                .observeLineEntity(activityLineUuid)
                .map { it!! }
                .compose(collectionDbToUiConverter.lineMapper),
            lineDataStore.activeLineChangedObservable.startWith(activityLineUuid),
        ) { lineModel: LibraryObjectModel.LibraryLineModel, _: UUID ->
            buildActivityModel(activityLineUuid, lineModel)
        }

    /**
     * Reads the line data, tracking points and DAO synchronously, so it runs on whatever thread
     * emits into observeCurrentActivity.
     */
    private fun buildActivityModel(
        activityLineUuid: UUID,
        lineModel: LibraryObjectModel.LibraryLineModel,
    ): CurrentActivityLineModel {
        // Missing line data falls back to the default proto instance, giving empty points and
        // statistics instead of failing.
        val lineData = lineDataStore.getLineData(activityLineUuid) ?: LibraryLineDataProto.LineData.getDefaultInstance()
        val linePoints = lineModel.forModel(lineData)
        val lineStatistics = lineModel.statisticsFor(lineData)
        val lastKnownLocation =
            linePoints.segmentedLine.positions.lastOrNull()
        // Only the newest tracking point of the line is used, for both position and course.
        val tempTrackingPoint =
            trackingPointsDao
                .getPointsByLine(activityLineUuid)
                .lastOrNull()
        val lastKnownSatLocation =
            tempTrackingPoint?.let {
                GeoPoint(it.positionLat, it.positionLon)
            }

        val lastKnownBearing = tempTrackingPoint?.course

        // Lines that are not Activity models get 255 for sport and for subSport.
        val sport = (lineModel as? LibraryObjectModel.LibraryLineModel.Activity)?.sport ?: 255
        val subSport = (lineModel as? LibraryObjectModel.LibraryLineModel.Activity)?.subSport ?: 255
        val activityModel =
            ActivityDetailsModel(
                activityLineUuid,
                lineModel.name,
                sport,
                subSport,
                null,
                lineModel.color.rawIndex,
                lineStatistics.length.toParcelableLength(),
                lineStatistics.duration.toParcelableDuration(),
                lineStatistics.startDate ?: lineModel.creationDate,
                lineStatistics.pointCount,
                false,
                linePoints.getBounds()?.toParcelableGeoRect(),
                linePoints.getGeoSystem(),
                showExportButton = gpxFeature.presence == GpxFeature.Presence.INSTALLED,
            )
        // Prefers the newest tracking point over the last line position; deviceUnitId keeps its
        // default here.
        return CurrentActivityLineModel(
            activityModel = activityModel,
            lastKnownLocation = lastKnownSatLocation ?: lastKnownLocation,
            lastKnownBearing = lastKnownBearing,
        )
    }

    /**
     * Unlike buildActivityModel, sport and subSport come from activeLine, location and bearing are
     * left null, and the model carries the device's unit id.
     */
    fun getCurrentActivityStatisticsFlow(
        activeLine: ActiveLine,
        device: CompositeDevice,
    ): Flow<CurrentActivityLineModel> {
        // The line data is read again for each emission, so points added since this flow was
        // built are counted.
        val activeLineStatistics =
            combine(lineDataStore.activeLineChangedFlow, lineDataStore.getLineEntityModelFlow(activeLine.uuid)) { _, lineEntity -> lineEntity }
                .map { lineEntity ->
                    val lineData =
                        lineDataStore.getLineData(activeLine.uuid) ?: LibraryLineDataProto.LineData.getDefaultInstance()
                    // Throws NullPointerException, ending the flow, if the line entity flow emits
                    // null.
                    val lineModel =
                        collectionDbToUiConverter.toLibraryLineModel(lineEntity!!)
                    val activityStatistics =
                        lineModel.statisticsFor(lineData)
                    val activityPoints =
                        lineModel.forModel(lineData)
                    CurrentActivityLineModel(
                        activityModel =
                        ActivityDetailsModel(
                            activeLine.uuid,
                            lineModel.name,
                            activeLine.sport,
                            activeLine.subSport,
                            null,
                            lineModel.color.rawIndex,
                            activityStatistics.length.toParcelableLength(),
                            activityStatistics.duration.toParcelableDuration(),
                            activityStatistics.startDate ?: lineModel.creationDate,
                            activityStatistics.pointCount,
                            false,
                            activityPoints.getBounds()?.toParcelableGeoRect(),
                            activityPoints.getGeoSystem(),
                            showExportButton = gpxFeature.presence == GpxFeature.Presence.INSTALLED,
                        ),
                        lastKnownLocation = null,
                        lastKnownBearing = null,
                        deviceUnitId = device.unitId,
                    )
                }

        // combine waits for both flows to emit once, so first() on this flow suspends until
        // lineUpdatesFlow has emitted. After that, any line update rebuilds the statistics even if
        // the line entity itself did not change.
        return activeLineStatistics
    }

    /**
     * Suspends until both the change flow and the entity flow have emitted once, then returns the
     * first model and cancels collection.
     */
    suspend fun getCurrentActivityStatistics(
        activeLine: ActiveLine,
        device: CompositeDevice,
    ): CurrentActivityLineModel =
        getCurrentActivityStatisticsFlow(activeLine, device).first()

    /**
     * Only SOS sessions on disconnected units reach the model; connected ones are dropped here.
     */
    private fun combineDeviceState(
        currentRecordingStatusMap: Map<UnitId, Boolean>,
        activeLines: List<ActiveLine>,
        liveTrackState: List<LiveTrackState>,
        sosSessions: List<SosSessionModel>,
        connectedDevices: Set<UnitId>,
    ): DeviceFeaturesModel {
        val currentRecordingModels =
            buildCurrentRecordingModels(
                currentRecordingStatusMap,
                activeLines,
                connectedDevices
            )
        val offlineSosSessions = sosSessions.filter { it.deviceDisconnected }
        // The connected set is passed through unchanged, so the model holds it alongside the
        // filtered recordings and sessions.
        return DeviceFeaturesModel(
            currentRecordingModels,
            liveTrackState,
            offlineSosSessions,
            connectedDevices,
        )
    }

    /**
     * For example, status map {A: true, B: false, C: true} and connected {A, B} leave only A. A
     * then needs an active line of type CurrentRecording whose ExploreCompatible device has unit
     * id A, or it is dropped. intersect also removes duplicates.
     */
    private fun buildCurrentRecordingModels(
        currentRecordingStatusMap: Map<UnitId, Boolean>,
        activeLines: List<ActiveLine>,
        connectedDevices: Set<UnitId>,
    ): List<CurrentRecordingModel> = currentRecordingStatusMap
        .mapNotNull { (deviceUnitId, status) ->
            deviceUnitId.takeIf { status }
        }
        .intersect(connectedDevices)
        .mapNotNull { deviceUnitId ->
            val activityLine =
                activeLines.filter { it.device is ActiveLine.Device.ExploreCompatible }
                    .find {
                        (it.device as ActiveLine.Device.ExploreCompatible).unitId == deviceUnitId &&
                                it.type == ActiveLine.Type.CurrentRecording
                    }
                    ?: return@mapNotNull null
            // Sport and subSport come from the matched active line, not from the status map.
            CurrentRecordingModel(
                deviceUnitId.toParcelableUnitId(),
                activityLine.sport,
                activityLine.subSport,
            )
        }

    /**
     * A feature that a device offers; the device service keeps the ones in use.
     */
    interface Feature

    /**
     * observeCurrentActivity leaves deviceUnitId at its default UnitId(0u); only the Flow path
     * sets the real unit.
     */
    data class CurrentActivityLineModel(
        val activityModel: ActivityDetailsModel,
        val lastKnownLocation: GeoPoint?,
        val lastKnownBearing: Double?,
        val deviceUnitId: UnitId = UnitId(0u),
    )

    companion object {
        /**
         * Map iteration order decides list order; confirmedTrackingState is the only state field
         * kept.
         */
        private fun toTrackingStates(statesMap: Map<UnitId, InReachTrackingState>): List<LiveTrackState> =
            statesMap.map { (unitId, state) ->
                LiveTrackState(unitId, state.confirmedTrackingState)
            }

        /**
         * mapNotNull with takeIf keeps entry order and drops entries without the capability; no
         * de-duplication.
         */
        private fun filterNavigationDevices(allDevices: List<GfdiSupportedCapabilityEntry>): List<UnitId> =
            allDevices.mapNotNull { deviceCapabilities: GfdiSupportedCapabilityEntry ->
                deviceCapabilities.unitId.takeIf {
                    deviceCapabilities.supportedCapabilities.contains(
                        GfdiSupportedCapability.NAVIGATION_SYNC_SUPPORT
                    )
                }
            }

        /**
         * Same filter as filterNavigationDevices, keyed on INREACH.
         */
        private fun filterInReachDevices(allDevices: List<GfdiSupportedCapabilityEntry>): List<UnitId> =
            allDevices.mapNotNull { deviceCapabilities: GfdiSupportedCapabilityEntry ->
                deviceCapabilities.unitId.takeIf {
                    deviceCapabilities.supportedCapabilities.contains(GfdiSupportedCapability.INREACH)
                }
            }

        /**
         * Feeds gnssCapableDevices and keys on GNCS.
         */
        private fun filterGnssDevices(allDevices: List<GfdiSupportedCapabilityEntry>): List<UnitId> =
            allDevices.mapNotNull { deviceCapabilities: GfdiSupportedCapabilityEntry ->
                deviceCapabilities.unitId.takeIf {
                    deviceCapabilities.supportedCapabilities.contains(GfdiSupportedCapability.GNCS)
                }
            }

        /**
         * Used through doOnError only; the stream continues because onErrorReturnItem replaces the
         * error with an empty list.
         */
        private fun ignoreError(e: Throwable) {
            // do nothing
        }
    }
}
