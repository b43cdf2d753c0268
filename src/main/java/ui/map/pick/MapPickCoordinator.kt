/*
 * Turns map picks into a single description of everything under the tapped point. A pending pick
 * request is read from the MapPickHolder, resolved into a MapPickInfo on the io scheduler, and
 * written back to the same holder as a result. Each source is queried with the request's geoRect.
 * Lines and tracked assets start as integer map ids that an id registry or id table maps to UUIDs
 * or keys, which the DAOs then load. All thirteen sources are joined by one combiner into the
 * final MapPickInfo. The holder is both input and output, so only PickRequest states start work,
 * and disposal resets a request that is still pending.
 */
package ui.map.pick

import activeline.storage.ActiveLineDao
import app.asset.TrackingRepository
import app.collection.mapping.CollectionItemMapper
import com.garmin.account.database.RegisteredDeviceDao
import com.garmin.explore.activeline.database.ActiveLine
import com.garmin.explore.database.inreach.messages.dao.ContactsDao
import com.garmin.explore.database.inreach.messages.dao.MessagesDao
import com.garmin.explore.database.inreach.messages.dao.getMessagesForUuids
import com.garmin.mapengine.MapAnnotationAtlasSymbol
import com.garmin.mapengine.MapAnnotationController
import com.garmin.mapengine.MapEngine
import app.settings3.Combiners
import app.settings3.VersionStringComparator
import devices.ExploreDeviceFeaturesDataSource
import devices.messages.MessengerIntegrationService
import app.bearing.format.CoordinateFormatter
import app.bearing.format.ElevationFormatter
import geo3.GeoRect2
import geo3.PixelOffset
import geo3.containsPoint
import geo3.rectAt
import geo3.toGeoDatum
import app.sync4.DbMessageForMap
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.rx2.rxSingle
import app.library.entity.LibraryDao
import app.library.entity.LineEntity
import app.library.entity.WaypointEntity
import app.map.AssetLineKey
import app.map.ElevationService
import app.map.IdTable
import app.map.LineIdRegistry
import app.map.MapRenderer2
import app.map.RealtimeLineKey
import app.map2.EntityIndex
import app.map2.EntitySpatialIndex
import app.map2.MapEntityIndex
import app.map.items.MapPickAssetSummary
import app.map.items.MapPickHolder
import app.map.items.MapPickInfo
import app.map.items.MapPickRequest
import app.map.items.PickEvent
import app.db.inreach.MessageContentWithThread
import optional.MaybeValue
import di.providers.TrackPoint
import ui.collection.collectionitems.CollectionItemModel
import app.units.UnitPreferences
import java.util.UUID

class MapPickCoordinator(
    private val map: MapRenderer2,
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
    private val featuresDataSource: ExploreDeviceFeaturesDataSource,
    private val messengerIntegrationService: MessengerIntegrationService,
) {
    /**
     * Emits a [MapPickInfo] for each [PickEvent.PickRequest] posted to the [MapPickHolder].
     *
     * - When the stream is disposed, a still pending [PickEvent.PickRequest] is replaced by
     *   [PickEvent.EmptyPickEvent].
     * - [doOnNext] publishes every resolved [MapPickInfo] back to the holder as a
     *   [PickEvent.PickResult].
     */
    fun pickInfoStream(): Observable<MapPickInfo> {
        // Only PickRequest states pass, so the PickResult that doOnNext writes back into the same
        // holder does not start another build. switchMapSingle drops an unfinished build when a
        // newer request arrives, so only the latest tap produces a result.
        return mapPickHolder.getStates()
            .filter { it is PickEvent.PickRequest }
            .observeOn(Schedulers.io())
            .switchMapSingle {
                // The cast holds because the filter above lets only PickRequest through.
                buildPickInfo((it as PickEvent.PickRequest).request)
            }
            .doOnDispose { clearPickState() }
            .doOnNext { mapPickHolder.setState(PickEvent.PickResult(it)) }
            ?: Observable.empty()
    }

    /**
     * Returns the imported-line collection items whose map ids fall within [geoRect],
     * sorted by name. Emits an empty list when the map has no ids to report.
     */
    fun lineItemsInRect(geoRect: GeoRect2): Single<List<CollectionItemModel>> {
        // The chain runs label ids, then UUIDs from mapLineIdGenerator, then LineEntity rows from
        // collectionDao, then sorted models. A null from findLabelIdsInRect short-circuits to an
        // empty list.
        return map.findLabelIdsInRect(geoRect)
            ?.map { loadMapLinesByIds(it) }
            ?.flatMap { collectionItemsByUuids(it) }
            ?.map { sortedLineItems(it) }
            ?: Single.just(listOf())
    }

    /**
     * Resolves a complete [MapPickInfo] for the given [MapPickRequest].
     *
     * All entity sources are queried together and zipped into one result:
     * - Raw hit results from the map engine
     * - Nearby waypoints, inReach track points, messages and lines
     * - Active lines, the current recording and picked asset tracking streams
     * - Elevation, unit settings, registered devices, contacts and navigation devices
     */
    fun buildPickInfo(
        request: MapPickRequest,
    ): Single<MapPickInfo> {

        // Hit testing uses the screen point in the request's own projection, not the geographic
        // center.
        val mapPickResultSingle = mapEngine.pick(request.screenCenter, projection = request.mapProjection)
        // firstOrError takes only the first emission of the settings stream, so later settings
        // changes do not update this pick.
        val unitsSingle = unitsSettingsRepository.unitSettingsObservable
            .firstOrError()
        val elevationSingle = elevationLookup.observeElevation(request.geoCenter)

        // If two devices share a unitId, associate keeps the product name of the last one.
        val productNamesSingle = registeredDeviceDao.observeAllRegisteredDevices()
            .map { devices -> devices.associate { it.unitId to it.productName } }

        val waypointsSingle = waypointItemsInRect(request.geoRect)
        val trackPointsSingle = trackPointsInRect(request.geoRect)
        val messagesSingle = messagesInRect(request.geoRect)
        val linesSingle = lineItemsInRect(request.geoRect)
        val activeLinesSingle = activeLinesInRect(request.geoRect)
        // activeRecordingLines reads activeLineDao synchronously inside Single.create, so
        // subscribeOn moves that read onto the io scheduler.
        val fallbackRecorderSingle = activeRecordingLines(request)
            .subscribeOn(Schedulers.io())

        val allContactsSingle = contactsDao.observeZippedContacts()
        val lanviMexStreamsSingle = pickedLinesInRect(request.geoRect)

        // The numbered comments pair each source with its lambda parameter. Both lists must keep
        // the same order when a source is added or removed.
        return Combiners.combineLatest(
            mapPickResultSingle, // 1
            waypointsSingle, // 2
            trackPointsSingle, // 3
            messagesSingle, // 4
            elevationSingle, // 5
            unitsSingle, // 6
            linesSingle, // 7
            activeLinesSingle, // 8
            fallbackRecorderSingle, // 9
            productNamesSingle, // 10
            allContactsSingle, // 11
            lanviMexStreamsSingle, // 12
            rxSingle(Dispatchers.IO) {
                // The lambda reads this value as a pair. Its first part holds unit ids that
                // support navigation, and its second part is a MaybeValue of one unit id.
                val devices = featuresDataSource.getNavigationDevices()
                devices
            }, // 13
        ) {
                pickResult, // 1
                waypoints, // 2
                inreachtrackPoints, // 3
                inreachmessages, // 4
                maybeElevation, // 5
                unitsSettings, // 6
                lines, // 7
                activeLines, // 8
                fallbackRecorderLines,// 9
                devices, // 10
                allContactsMaybe, // 11
                lanviMexStreams, // 12
                navigationDevicesPair,//13
                ->
            val coordinates = coordinateFormatter.formatPoint(
                request.geoCenter,
                unitsSettings.coordinateFormat,
                unitsSettings.datum.toGeoDatum(),
            )
            // An empty elevation gives a null elevationString. Otherwise the meters are formatted
            // in the user's distance system.
            val formattedElevation = if (!maybeElevation.isEmpty()) {
                MaybeValue.of(
                    elevationFormatter.formatDecimalWithUnit(
                        maybeElevation.get().meters,
                        unitsSettings.distanceSystem
                    )
                )
            } else {
                MaybeValue.empty<String>()
            }
            val elevationString = formattedElevation.orNull()

            //current recording
            val currentRecordingDevices =
                (activeLines.filter { it.device is ActiveLine.Device.ExploreCompatible && it.type == ActiveLine.Type.CurrentRecording } + fallbackRecorderLines
                        ).distinctBy {
                        (it.device as ActiveLine.Device.ExploreCompatible).unitId
                    }

            // destination navigation
            val activeNavigationDevices = activeLines.filter { it.type.isNavigation }
                .filter { it.device is ActiveLine.Device.ExploreCompatible }
                .filter {
                    // a navigating device is dropped when another device holds the fix subscription
                    val unitId = (it.device as ActiveLine.Device.ExploreCompatible).unitId
                    // For example, with first = {A, B} and second = B, A is dropped, B is kept,
                    // and a unit C that is not in first is kept. When second is empty, every
                    // navigating device stays.
                    !(navigationDevicesPair.first.contains(unitId) && navigationDevicesPair.second.orNull() != null) ||
                            (navigationDevicesPair.first.contains(unitId) && unitId == navigationDevicesPair.second.orNull())
                }

            // This flag drives showSendLocationButton. showNavigateButton is set separately and is
            // true whenever any navigation-capable unit id exists.
            val shouldShowNavigateTo = messengerIntegrationService.isRetrieverReady

            // currentRecordingDevices joins recordings found in the rect with the arrow-hit
            // fallback. distinctBy on unitId keeps the first match, so a recording found both ways
            // appears once, from the rect list. The cast inside distinctBy holds because both
            // lists were filtered to ExploreCompatible devices.
            MapPickInfo(
                request = request,
                mapPickResult = pickResult!!,
                waypoints = waypoints,
                inReachTrackPoints = inreachtrackPoints,
                lines = lines,
                activeRecordingLines = currentRecordingDevices,
                activeNavigationLines = activeNavigationDevices,
                deviceProductNames = devices,
                elevation = maybeElevation.orNull(),
                elevationString = elevationString,
                coordinateString = coordinates,
                messages = inreachmessages,
                allContacts = allContactsMaybe,
                assetStreams = lanviMexStreams,
                showNavigateButton = navigationDevicesPair.first.any(),
                showSendLocationButton = shouldShowNavigateTo
            )
        }
    }

    /**
     * Waypoints come straight from the spatial index as entities and are mapped and sorted by name
     * like lines.
     */
    fun waypointItemsInRect(geoRect: GeoRect2): Single<List<CollectionItemModel>> {
        return mapPickWaypointIndex.queryEntities(geoRect).map { sortedWaypointItems(it) }
    }

    fun messagesInRect(geoRect: GeoRect2): Single<List<MessageContentWithThread>> {
        // The index returns DbMessageForMap points. Only their uuids are used to load the full
        // messages with their threads.
        return mapPickMessageIndex.queryInRect(geoRect).flatMap { messagesForPoints(it) }
    }

    fun trackPointsInRect(geoRect: GeoRect2): Single<List<TrackPoint>> {
        return mapPickInReachTrackPointIndex.queryEntities(geoRect)
    }

    /**
     * This mirrors lineItemsInRect but uses tracking ids and the active-line registry. A null id
     * query also yields an empty list here.
     */
    fun activeLinesInRect(geoRect: GeoRect2): Single<List<ActiveLine>> {
        return map.findTrackingIdsInRect(geoRect)
            ?.map { loadActiveLinesByIds(it) }
            ?.flatMap { activeLinesByUuids(it) }
            ?: Single.just(listOf())
    }

    /**
     * Emits the current recording line when the pick hits the position arrow, otherwise an empty list.
     */
    fun activeRecordingLines(mapPickRequest: MapPickRequest): Single<List<ActiveLine>> {
        // The DAO read runs on subscription. If the emitter is already disposed, the method
        // returns before touching the database.
        return Single.create { emitter ->
            if (emitter.isDisposed) return@create

            // Only the first CurrentRecording line on an ExploreCompatible device is considered,
            // even if the DAO holds several.
            val currentRecording = activeLineDao.getAll()
                .firstOrNull { line ->
                    line.type == ActiveLine.Type.CurrentRecording &&
                            line.device is ActiveLine.Device.ExploreCompatible
                }
            // The recording is offered only when the tap also lands on the position arrow. Without
            // a hit, an existing recording still yields an empty list.
            emitter.onSuccess(
                if (currentRecording != null && isWithinPositionArrow(mapPickRequest)) listOf(currentRecording)
                else listOf()
            )
        }
    }

    private fun loadMapLinesByIds(ids: Set<Int>): List<UUID> {
        return mapLineIdGenerator.uuidsForLineIds(ids)
    }

    private fun collectionItemsByUuids(uuids: List<UUID>): Single<List<LineEntity>> {
        return Single.fromCallable { fetchCollectionItems(uuids) }
    }

    private fun fetchCollectionItems(uuids: List<UUID>): List<LineEntity> {
        // Null entries are removed, and a null list becomes empty, so sorting never sees a null
        // entity.
        return collectionDao.getLinesByUuids(uuids)?.filterNotNull() ?: emptyList()
    }

    private fun loadActiveLinesByIds(ids: Set<Int>): List<UUID> {
        return mapActiveLineIdGenerator.uuidsForLineIds(ids)
    }

    private fun activeLinesByUuids(uuids: List<UUID>): Single<List<ActiveLine>> {
        return Single.fromCallable { fetchActiveLines(uuids) }
    }

    private fun fetchActiveLines(uuids: List<UUID>): List<ActiveLine> {
        return activeLineDao.findByUuids(uuids)
    }

    private fun clearPickState() {
        // Only a still-pending request is reset. A PickResult already stored in the holder is left
        // as it is.
        if (mapPickHolder.getCurrentState() is PickEvent.PickRequest) {
            mapPickHolder.setState(PickEvent.EmptyPickEvent)
        }
    }

    /**
     * Lines without a name sort as an empty string, which puts them by VersionStringComparator's ordering
     * of "".
     */
    private fun sortedLineItems(lines: List<LineEntity>): List<CollectionItemModel> {
        return lines.map { collectionItemModelFromDb.toCollectionItemModel(it) }
            .sortedWith(compareBy(VersionStringComparator) { it.name ?: "" })
    }

    /**
     * Waypoints use the same name ordering as lines, so both lists sort consistently in the UI.
     */
    private fun sortedWaypointItems(waypoints: List<WaypointEntity>): List<CollectionItemModel> {
        return waypoints.map { collectionItemModelFromDb.toCollectionItemModel(it) }
            .sortedWith(compareBy(VersionStringComparator) { it.name ?: "" })
    }

    /**
     * True when the pick point lies inside the active position arrow drawn at the user location.
     */
    fun isWithinPositionArrow(mapPickRequest: MapPickRequest): Boolean {
        // The arrow texture is fetched even when there is no user location. The null check below
        // then returns false.
        val userLocation = mapAnnotationController.activeUserLocation
        val arrowImage =
            map.getTexture(MapAnnotationAtlasSymbol.MAP_POSITION_ARROW_ACTIVE.symbolName)
        if (userLocation == null) return false
        // The user location is projected to pixels in the request's projection, the same space as
        // screenCenter.
        val screenCenter = mapPickRequest.mapProjection.toPixelPoint(userLocation)
        // The rectangle is centered on the user's pixel. For a 40 by 40 arrow at (100, 200), it
        // spans from (80, 180) with width 40 and height 40, so a tap at (110, 195) is inside.
        val screenRect = rectAt(
            PixelOffset(
                x = screenCenter.x - (arrowImage.width / 2),
                y = screenCenter.y - (arrowImage.height / 2),
            ),
            width = arrowImage.width,
            height = arrowImage.height,
        )
        return screenRect.containsPoint(mapPickRequest.screenCenter)
    }

    private fun messagesForPoints(points: List<DbMessageForMap>): SingleSource<List<MessageContentWithThread>> {
        // The lookup keys on each point's uuid, so the order of the points is not carried into the
        // result.
        return messagesDao.getMessagesForUuids(points.map { it.uuid })
    }

    fun pickedLinesInRect(geoRect: GeoRect2): Single<List<MapPickAssetSummary>> {
        // This reuses the tracking ids that activeLinesInRect reads. observeOn moves
        // collectPickedLines and its DAO query to the io scheduler.
        return map.findTrackingIdsInRect(geoRect)
            ?.observeOn(Schedulers.io())
            ?.map { collectPickedLines(it) }
            ?: Single.just(listOf())
    }

    private fun collectPickedLines(lineIds: Set<Int>): List<MapPickAssetSummary> {
        // The same id set is looked up in both tables. Each id may resolve to a stored asset key,
        // a realtime key, or neither.
        val assetKeys: List<AssetLineKey> = assetIdGenerator.keysWithIds(lineIds)
        val realKeys: List<RealtimeLineKey> = realTimeAssetIdGenerator.keysWithIds(lineIds)
        // Row ids are deduplicated before the query. Tracking indices from both key kinds are
        // merged into one list that selects summaries below.
        val assetRowIds = assetKeys.map { it.rowId }.distinct()
        val virtualKeys = assetKeys.map { it.trackingIndex }
        val realTimeKeys = realKeys.map { it.trackingIndex }
        val indecators = (virtualKeys + realTimeKeys).distinct()
        // Stored streams are requested by row id and realtime streams by unit id in a single DAO
        // call.
        val dbLoaded = lanviMexStreamsDao.findSummariesByIds(
            assetRowIds,
            realKeys.map { it.unitId }
        )
        // Within each stream, summaries are kept only if their trackingIndex was picked.
        // associateBy keeps the last summary per index, so each stream contributes at most one
        // summary per index, tagged with that stream's unitId.
        return dbLoaded.flatMap { stream ->

            val picked = stream.summaries.filter { indecators.contains(it.trackingIndex) }
            picked.associateBy { it.trackingIndex }
                .values
                .map { summary -> MapPickAssetSummary(summary, unitId = stream.unitId) }

        }
    }
}
