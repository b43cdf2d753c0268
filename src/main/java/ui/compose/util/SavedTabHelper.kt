/*
 * Turns library database observations into screen models for saved lines, waypoints and
 * collections, and writes collection edits back through the DAO. The read side wraps DAO
 * publishers with asFlow, combines them, pulls a TalbeRen map keyed by line UUID from
 * talbeRenManager, and formats each entity with the unit preference, the last known location and
 * the formatters. The write side reads the current transaction value before each DAO call and
 * passes it in with the current time. Map helpers fit a MapView to bounds or to a point, shrinking
 * the screen rect as a bottom sheet slides up. Snapshot PNGs are found per collection UUID in a
 * private app directory and merged into collection items.
 */
package ui.compose.util

import app.settings3.ActivityAssetMapper
import activities.ActivityStringResources
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import app.activitysummary.ActivitySummaryUiState
import app.activitysummary.ChartInfo
import app.activitysummary.ChartState
import app.activitysummary.XAxisOption
import elevation.profile.ElevationChartBuilder
import elevation.profile.ElevationDataSource
import app.collections.nav.CollectionItemModel
import geo3.mbrOf
import com.garmin.android.apps.explore.R
import com.garmin.explore.assets.Activity
import com.garmin.explore.assets.LineColor
import com.garmin.explore.library.datastore.LineType
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import com.garmin.sync.TransactionKey
import com.synenex.map_snapshots_database.MapSnapshotCollectionDao
import app.infofield.compassDirectionResId
import app.library.entity.CollectionOverviewWithEditDate
import app.library.entity.LibraryDao
import app.library.entity.LineDao
import app.library.entity.LineEntity
import app.library.entity.TransactionValueStore
import app.details.MapInsets
import app.details.lineIconRes
import app.bearing.format.DistanceFormatter
import app.bearing.format.DurationFormatter
import app.bearing.format.ElevationFormatter
import app.bearing.format.chooseDisplayUnit
import geo3.Bearing
import geo3.GeoPoint2dDegrees
import geo3.GeoRect2
import geo3.MapView
import geo3.MapViewFactory
import geo3.bearingBetween
import geo.center
import geo3.fitGeoRectToCopy
import geo3.Rect2
import geo.invalidGeoPoint
import geomath.CompassReference
import java.io.File
import java.util.Date
import java.util.UUID
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.reactive.asFlow
import library.LibraryLineMapper
import geo.boundingRect
import app.ui.toGeoPoint
import library.forModel
import library.getBounds
import app.library.toWaypointItem
import app.library.toLibraryItem
import display.assets.colorValue
import linedata.LineDataStore
import app.line.nav.LineDetailsUiState
import app.talberen.AssetRecord
import app.talberen.TalbeRen
import location.ExploreLocationManager
import measure.Angle
import measure.Distance
import measure.DoubleMath
import measure.MathUtils
import app.ui.support.SupportedActivityTypes
import savedtab.CollectionDetails
import app.ui.MeasuredValue
import savedtab.StatRows
import geo.distanceBetween
import app.ui.toActivityType
import app.collections2.toGeoPointSecondary
import app.collections2.toGeoBounds
import app.collections2.toGeoPointPrimary
import app.collections2.toGeoPointTertiary
import app.collections2.toLineModel
import tuples.Quadruple
import ui.collection.LibraryLinePoints
import ui.collection.library.TalbeRenManager
import ui.compose.saved.library.LibraryItemModel
import ui.map.download.MapDownloadFragment
import ui.settings.units.DistanceSystem
import ui.stringformat.DateFormatter
import ui.stringformat.SpeedFormatter
import app.units.UnitPreferences
import util.ReverseGeocodingManager

/**
 * Holds no mutable state of its own. Location and distance system are read from their sources on
 * each call, or on each emission where noted, so results depend on when a flow is collected.
 */
class SavedTabHelper(
    private val appContext: Context,
    private val collectionDao: LibraryDao,
    private val lineDao: LineDao,
    internal val talbeRenManager: TalbeRenManager,
    private val distanceFormatter: DistanceFormatter,
    private val dateFormatter: DateFormatter,
    private val locationManager: ExploreLocationManager,
    internal val unitsSettingsRepository: UnitPreferences,
    private val transactionDao: TransactionValueStore,
    private val durationFormatter: DurationFormatter,
    private val speedFormatter: SpeedFormatter,
    private val reverseGeocodingManager: ReverseGeocodingManager,
    private val mapProjectionFactory: MapViewFactory,
    private val resources: Resources,
    private val activityStringResources: ActivityStringResources,
    private val elevationFormatter: ElevationFormatter,
    private val detailsMapViewInsets: MapInsets,
    private val lineDataStore: LineDataStore,
    private val collectionDbToUiConverter: LibraryLineMapper,
    private val mapSnapshotCollectionDao: MapSnapshotCollectionDao,
) {
    /**
     * Emits a Quadruple of line items, waypoint items, the bounds of everything shown, and (tagged
     * item, edit date) pairs for one collection. combine waits until all three sources have
     * emitted once, then rebuilds everything whenever any of them emits.
     */
    suspend fun libraryItemsListFlowByCollectionUuid(
        collectionUuid: UUID
    ): Flow<Quadruple<List<LibraryItemModel>, List<LibraryItemModel>, GeoRect2, List<Pair<UUID, Date>>>> {
        // Captured once when the flow is built, so a later location fix or unit change is not
        // reflected until this method is called again.
        val userLocation = locationManager.lastKnownPoint
        val distanceSystem = unitsSettingsRepository.distanceSystemPreference.get()

        return combine(
            (
                collectionDao.observeUnremovedLines(
                    listOf(collectionUuid),
                    LineType.libraryLineTypes.toList()
                )
            ).asFlow(),
            collectionDao.observeCollectionsByUuid(collectionUuid)!!.map { it.orEmpty().filterNotNull() }.asFlow(),
            collectionDao.getTagsByCollectionUuidFlow(collectionUuid)!!.map { it.orEmpty().filterNotNull() }
        ) { lines, waypoints, list ->
            val statsMap = talbeRenManager.getTalbeRen(lines)
            val lineList = lines.map { lineEntity ->
                val tag = list.find { it.taggedItem == lineEntity.uuid }
                lineEntity.toLibraryItem(
                    userLocation,
                    distanceFormatter,
                    distanceSystem,
                    dateFormatter,
                    statsMap[lineEntity.uuid].toGeoPointSecondary(),
                    statsMap[lineEntity.uuid].toGeoPointTertiary(),
                    tag?.info?.part?.editDate
                )
            }
            val waypointList = waypoints.map { waypointEntity ->
                val tag = list.find { it.taggedItem == waypointEntity.uuid }
                waypointEntity.toWaypointItem(
                    userLocation,
                    distanceFormatter,
                    distanceSystem,
                    dateFormatter,
                    tag?.info?.part?.editDate
                )
            }

            // Each line contributes the two corners of its bounds and each waypoint its own point.
            // Lines and waypoints with no location add nothing.
            val lineMbrGreaterList = statsMap.values.mapNotNull { it.toGeoBounds() }
            val waypointMbrGreaterList = waypoints.mapNotNull { it.toGeoPoint() }
            // Falls back in order: the bounds of all collected points, then the user location if
            // valid, then the default map center. The two fallbacks become a zero-size rect; with
            // no items and an invalid location, the result is GeoRect2(default, default).
            val mbr = (lineMbrGreaterList.flatMap { listOf(it.topLeft, it.bottomRight) } + waypointMbrGreaterList)
                .takeIf { it.isNotEmpty() }?.mbrOf()
                ?: (userLocation.takeIf { it != invalidGeoPoint() } ?: MapDownloadFragment.getDefaultCenter())
                .let { GeoRect2(it, it) }

            // Covers every tag of the collection, including tags whose item is not in the line or
            // waypoint lists.
            val selectedCollectionsWithDateList = list.map { tag ->
                tag.taggedItem to tag.info.part.editDate
            }

            Quadruple(
                lineList,
                waypointList,
                mbr,
                selectedCollectionsWithDateList
            )
        }
    }

    /**
     * Passes the items, the collections, the current time and the sync version to
     * moveObjectsBetweenCollections; what that call changes is decided by the DAO.
     */
    suspend fun markObjectAsRemovedFromCollections(
        collections: List<UUID>,
        itemsToRemove: List<UUID>,
    ) {
        // Read before the DAO call on every write so the change carries the current transaction
        // value. The same pattern is used by the other write methods.
        val syncVersion = transactionDao.fetchValue(TransactionKey.CURRENT).toInt()
        collectionDao.moveObjectsBetweenCollections(
            itemsToRemove,
            collections,
            Date(),
            syncVersion
        )
    }

    /**
     * Passes the items, one target collection, the current time and the sync version to
     * moveObjectsToCollection.
     */
    suspend fun markObjectsAsRemovedFromCollection(
        collectionUuid: UUID,
        itemsToRemove: List<UUID>,
    ) {
        val syncVersion = transactionDao.fetchValue(TransactionKey.CURRENT).toInt()
        collectionDao.moveObjectsToCollection(
            itemsToRemove,
            collectionUuid,
            Date(),
            syncVersion
        )
    }

    /**
     * A null tag list maps to an empty list. mapLatest drops an unfinished mapping when a newer
     * list arrives, though this mapping is synchronous.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun taggedItemsByCollectionUuid(collectionUuid: UUID): Flow<List<Pair<UUID, Date>>> =
        collectionDao.getTagsByCollectionUuidFlow(collectionUuid)!!.mapLatest { list ->
            list.orEmpty().filterNotNull().map {
                it.taggedItem to it.info.part.editDate
            }
        }

    /**
     * Member extension, so it can only be called on a LineEntity inside SavedTabHelper's scope. It
     * loads the line data, picks the activity, optionally reverse-geocodes a place name, builds
     * the three stat rows and the charts, and packs them into ActivitySummaryUiState.
     */
    fun LineEntity.buildLineDetailsState(
        talbeRen: TalbeRen?,
        pointData: AssetRecord?,
        chartDataManager: ElevationChartBuilder
    ): ActivitySummaryUiState {
        val lineData = lineDataStore.load(uuid)
        // Falls back to Activity.DEFAULT for icon and metric purposes, while the lookup below
        // falls back to GENERIC for label and rows. For an unmatched sport pair the two values
        // therefore differ.
        val lineActivity = Activity.findBySportAndSubSport(
            sport,
            subSport
        ) ?: Activity.DEFAULT
        val distanceSystem = unitsSettingsRepository.distanceSystemPreference.get()
        val activityId = lineActivity.toActivityType().getIconColorRes()
        // True when the activity type's icon colour resource appears in the supported set read
        // from resources.
        val activityInMetric = activityId in SupportedActivityTypes.of(resources)
        val contextualInformation = ActivityAssetMapper.iconForAsset(lineActivity, activityInMetric, assetType)
        // Null when pointData or its bounds are absent. In that case no map view is made and the
        // summary gets an invalid-point rect.
        val location = pointData?.bounds?.toLineModel()
        val mapView: MapView? = if (location != null) {
            // Starts at zoom 15 on the bounds center and then fits the bounds. The view only feeds
            // the reverse geocoder below.
            mapProjectionFactory.create(location.center(), 15).fitGeoRectToCopy(location)
        } else {
            null
        }
        val startLocation = toGeoPoint()
        // Both a fitted map view and a start point are required; missing either leaves the place,
        // and so the title, null.
        val place = if (mapView != null && startLocation != null) {
            reverseGeocodingManager.getClosestMapPick(mapView, startLocation)
        } else {
            null
        }
        val activityString = Activity.findBySportAndSubSport(sport, subSport)
            ?: Activity.GENERIC

        val name = activityStringResources.getLabel(activityString)

        val activityType = activityString.toActivityType()
        // Row order depends on the activity type; see buildTalbeRenRows.
        val statsRows = activityType.buildTalbeRenRows(
            talbeRen,
            distanceSystem,
            lineActivity,
        )
        // Called with the default time x-axis and unavailable elevation source, since no others
        // are passed.
        val chartDataList = buildChartDataList(
            lineData,
            talbeRen,
            activityType,
            lineActivity,
            chartDataManager
        )
        return ActivitySummaryUiState(
            uuid,
            place?.title,
            dateFormatter.formatDateWithYear(
                startDate ?: creationDate
            ),
            activityString,
            name,
            contextualInformation,
            activityInMetric,
            dateFormatter.formatRelative(
                creationDate
            ),
            statsRows.first.value,
            statsRows.first.unit,
            statsRows.second.value,
            statsRows.second.unit,
            statsRows.third.value,
            statsRows.third.unit,
            activityType,
            location ?: GeoRect2(
                invalidGeoPoint(),
                invalidGeoPoint()
            ),
            talbeRen.toGeoPointSecondary(),
            talbeRen.toGeoPointPrimary(),
            chartDataList
        )
    }

    /**
     * Builds LineDetailsUiState for the line sheet from the line model points, the TalbeRen
     * values, the user location, the collections containing the line and their snapshots.
     */
    @Suppress("LongParameterList")
    fun LineEntity.buildLineSheetState(
        talbeRen: TalbeRen?,
        lineData: LibraryLineDataProto.LineData,
        collectionList: List<CollectionOverviewWithEditDate>,
        canNavigate: Boolean,
        canExport: Boolean,
        snapshots: Map<UUID, File>,
        chartDataManager: ElevationChartBuilder
    ): LineDetailsUiState {

        val points = collectionDbToUiConverter.toLibraryLineModel(
            this
        ).forModel(
            lineData
        )
        val curLoc = locationManager.lastKnownPoint
        val sys = unitsSettingsRepository.distanceSystemPreference.get()
        // An absent colour index, or one findByRawIndex does not match, uses LineColor.DEFAULT.
        val lineColor = colorIndex?.toInt()?.let {
            LineColor.findByRawIndex(
                it
            )
        } ?: LineColor.DEFAULT
        val startLoc = talbeRen.toGeoPointTertiary()
        val finishPoint = talbeRen.toGeoPointSecondary()
        // Distance and bearing are measured from the last known location to the secondary point. A
        // null distance ends up as an empty string in the state.
        val distanceFromUser = distanceBetween(curLoc, finishPoint)
        // Zero when talbeRen or its distance is null.
        val lineLength = Distance(talbeRen?.distance?.toDouble() ?: 0.0)
        val bearing = curLoc.bearingBetween(finishPoint)
        val distanceFromCurrentLocationToFinish = distanceFromUser
            ?.let { distanceFormatter.formatWithUnitName(it.meters, sys.chooseDisplayUnit(it.meters)) }

        // The string is always formatted, but it is replaced by the no-data text when the length
        // is exactly zero, so a zero-length line shows no-data, not "0".
        val distanceFromStartToFinish = distanceFormatter.formatWithUnitName(lineLength.meters, sys.chooseDisplayUnit(lineLength.meters))
            .takeIf { lineLength != Distance(0.0) }
            ?: resources.getString(R.string.info_field_value_no_data)
        // The same bearing fills both Bearing arguments. When no compass direction resource is
        // found, the no-data text is shown.
        val formattedDirectionStringResource = Bearing(
            bearing,
            bearing,
            CompassReference.Heading
        ).compassDirectionResId() ?: R.string.info_field_value_no_data

        // Blank or whitespace-only names get the unnamed label. The distance field is fixed at 0.0
        // here, unlike the list flows, which compute it.
        val mappedCollectionList: List<CollectionItemModel> =
            collectionList.map { collection ->
                CollectionItemModel(
                    collection.uuid,
                    collection.name.takeIf { it.isNotBlank() }
                        ?: resources.getString(R.string.collection_name_unnamed),
                    collection.numWaypoints,
                    collection.numCourses + collection.numTracks,
                    collection.editDate,
                    0.0,
                    snapshots[collection.uuid],
                    snapshots[collection.uuid]?.length()
                )
            }
                .sortedWith { l1, l2 ->
                    l2.editDate.compareTo(l1.editDate)
                }

        // Empty points produce no chart. The elevation gain field then falls back to the no-data
        // text, and it does the same for any summary that is not ElevationInfo.
        val chartInfo = if (points !is LibraryLinePoints.EmptyPoints) {
            // The chart is only built when there are points.
            buildChartInfo(points, sys, chartDataManager)
        } else null
        return LineDetailsUiState(
            uuid,
            name.orEmpty(),
            lineType,
            lineIconRes(lineType, false),
            lineColor.colorValue(),
            points.getBounds() ?: GeoRect2(
                invalidGeoPoint(),
                invalidGeoPoint()
            ),
            points,
            startLoc,
            finishPoint,
            talbeRen.toGeoPointPrimary(),
            distanceFromCurrentLocationToFinish ?: "",
            resources.getString(formattedDirectionStringResource),
            canNavigate,
            canExport,
            mappedCollectionList,
            null,
            distanceFromStartToFinish,
            (chartInfo?.chartInfo as? ChartInfo.ElevationInfo)?.formattedTotalAscent
                ?: resources.getString(R.string.info_field_value_no_data),
            dateFormatter.formatShortAs(
                creationDate,
                DateFormatter.Style.MONTH
            ),
            chartInfo
        )
    }

    /**
     * Renames with the current time and the current transaction value, like the other write
     * methods.
     */
    suspend fun updateCollectionName(collectionUuid: UUID, name: String) {
        val syncVersion = transactionDao.fetchValue(TransactionKey.CURRENT).toInt()
        collectionDao.renameCollection(
            collectionUuid,
            name,
            Date(),
            syncVersion
        )
    }

    /**
     * Emits after both flows have emitted once, then on any change. The bounds are fitted to the
     * full map area from (0,0) to (width,height), with no inset or sheet adjustment.
     */
    fun calculateMapProjectionAndCornerRadiusForChartDetailsState(
        mbrFlow: Flow<GeoRect2>,
        mapWidthAndHeightFlow: Flow<Pair<Int, Int>>
    ): Flow<MapView> =
        combine(mbrFlow, mapWidthAndHeightFlow) { mbr, mapWidthAndHeight ->
            mbr to mapWidthAndHeight
        }.map { (mbr, mapWidthAndHeight) ->
            mapProjectionFactory.create(mbr.center(), 15)
                .fitGeoRectToCopy(mbr, screenBounds = Rect2(0, 0, mapWidthAndHeight.first, mapWidthAndHeight.second))
        }

    /**
     * Fits the bounds between the top inset and the visible edge above the sheet, and pairs the
     * view with the sheet's corner radius. Example: height 1000 and offset 0.3 give a peek of 300,
     * so the bottom is 700; offset 0.8 caps the peek at 590, so the bottom is 410.
     */
    fun calculateMapProjectionAndCornerRadiusForDetailsState(
        mbrFlow: Flow<GeoRect2>,
        slideOffsetFlow: Flow<Float>,
        mapWidthAndHeightFlow: Flow<Pair<Int, Int>>
    ): Flow<Pair<MapView, Float>> =
        combine(
            mbrFlow,
            slideOffsetFlow,
            mapWidthAndHeightFlow
        ) { mbr, slideOffset, mapWidthAndHeight ->
            Triple(mbr, slideOffset, mapWidthAndHeight)
        }.map { (mbr, slideOffset, mapWidthAndHeight) ->
            val mapWidth = mapWidthAndHeight.first
            val mapHeight = mapWidthAndHeight.second
            mapProjectionFactory.create(mbr.center(), 15)
                .fitGeoRectToCopy(
                    mbr,
                    screenBounds = Rect2(
                        0,
                        detailsMapViewInsets.insets.top,
                        mapWidth,
                        mapHeight - calculateMapPeekHeight(slideOffset, mapHeight)
                    )
                ) to cardCornerRadius(slideOffset)
        }

    /**
     * Like the details version, but centred on one point at zoom 16, fitted as a zero-size rect so
     * the point sits in the visible area above the sheet.
     */
    fun calculateMapProjectionAndCornerRadiusForWaypointDetailsState(
        centerPoint: Flow<GeoPoint2dDegrees>,
        slideOffsetFlow: Flow<Float>,
        mapWidthAndHeightFlow: Flow<Pair<Int, Int>>
    ): Flow<Pair<MapView, Float>> =
        combine(
            centerPoint,
            slideOffsetFlow,
            mapWidthAndHeightFlow
        ) { center, slideOffset, mapWidthAndHeight ->
            Triple(center, slideOffset, mapWidthAndHeight)
        }.map { (center, slideOffset, mapWidthAndHeight) ->
            val mapWidth = mapWidthAndHeight.first
            val mapHeight = mapWidthAndHeight.second
            mapProjectionFactory.create(center, 16)
                .fitGeoRectToCopy(
                    GeoRect2(center, center),
                    screenBounds = Rect2(
                        0,
                        detailsMapViewInsets.insets.top,
                        mapWidth,
                        mapHeight - calculateMapPeekHeight(slideOffset, mapHeight)
                    )
                ) to cardCornerRadius(slideOffset)
        }

    /**
     * Each new recent-objects list cancels the previous distance flow via flatMapLatest. Because
     * the snapshot flow starts with an empty map, items appear before snapshots load.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun collectionListFlow(): Flow<List<CollectionItemModel>> =
        combine(
            collectionDao.observeAllRecentObjects()!!.flatMapLatest { list ->
                getCollectionOverviewAndDistanceFlow(list.orEmpty().filterNotNull())
            },
            getMapSnapshotsFlow()
        ) { collectionList, snapshots ->
            collectionList.map { (collectionOverview, collectionMbrGreaterDistance) ->
                CollectionItemModel(
                    collectionOverview.uuid,
                    collectionOverview.name.takeIf { it.isNotBlank() }
                        ?: resources.getString(R.string.collection_name_unnamed),
                    collectionOverview.numWaypoints,
                    collectionOverview.numCourses + collectionOverview.numTracks,
                    collectionOverview.editDate,
                    collectionMbrGreaterDistance,
                    snapshots[collectionOverview.uuid],
                    snapshots[collectionOverview.uuid]?.length()
                )
            }
        }

    /**
     * Same as collectionListFlow, but only over the 12 entries observeRecentObjects(12) returns.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun latestCollectionsListFlow(): Flow<List<CollectionItemModel>> =
        combine(
            collectionDao.observeRecentObjects(12)!!.flatMapLatest { list ->
                getCollectionOverviewAndDistanceFlow(list.orEmpty().filterNotNull())
            },
            getMapSnapshotsFlow()
        ) { collectionList, snapshots ->
            collectionList.map { (collectionOverview, collectionMbrGreaterDistance) ->
                CollectionItemModel(
                    collectionOverview.uuid,
                    collectionOverview.name.takeIf { it.isNotBlank() }
                        ?: resources.getString(R.string.collection_name_unnamed),
                    collectionOverview.numWaypoints,
                    collectionOverview.numCourses + collectionOverview.numTracks,
                    collectionOverview.editDate,
                    collectionMbrGreaterDistance,
                    snapshots[collectionOverview.uuid],
                    snapshots[collectionOverview.uuid]?.length()
                )
            }
        }

    /**
     * Returns waypoints first and lines second, the reverse of the collection Quadruple. The
     * distance system is read once here, but the location is reread on every emission.
     */
    fun libraryItemsListFlow(): Flow<Pair<List<LibraryItemModel>, List<LibraryItemModel>>> {
        val distanceSystem = unitsSettingsRepository.distanceSystemPreference.get()
        return combine(
            (
                lineDao.getLinesFlowable(
                    LineType.COURSE,
                    LineType.ROUTE,
                    LineType.TRACK
                )
            ).asFlow(),
            collectionDao.observeAllCollections().map { it.orEmpty().filterNotNull() }.asFlow()
        ) { lines, waypoints ->
            val curLoc = locationManager.lastKnownPoint
            // The TalbeRen map is rebuilt per emission from the current course, route and track
            // lines.
            val statsMap = talbeRenManager.getTalbeRen(lines)
            val lineItemList = lines.map {
                it.toLibraryItem(
                    curLoc,
                    distanceFormatter,
                    distanceSystem,
                    dateFormatter,
                    statsMap[it.uuid].toGeoPointSecondary(),
                    statsMap[it.uuid].toGeoPointTertiary()
                )
            }
            val waypointItemList = waypoints.map {
                it.toWaypointItem(
                    curLoc,
                    distanceFormatter,
                    distanceSystem,
                    dateFormatter
                )
            }

            waypointItemList to lineItemList
        }
    }

    /**
     * For each chart type of the activity type, in order, adds the built chart; a null result is
     * skipped, so the list can be shorter than chartTypes or empty.
     */
    fun LineEntity.buildChartDataList(
        lineData: LibraryLineDataProto.LineData,
        talbeRen: TalbeRen?,
        activityType: ActivityType,
        activity: Activity,
        chartDataManager: ElevationChartBuilder,
        xAxisOption: XAxisOption = XAxisOption.TimeXAxis,
        elevationDataSource: ElevationDataSource = ElevationDataSource.UnavailableElevationSource
    ): List<ChartState> {
        val sys = unitsSettingsRepository.distanceSystemPreference.get()
        // The same mapping as buildLineSheetState, turning this entity and its line data into line
        // points for the chart builder.
        val linePoints = collectionDbToUiConverter.toLibraryLineModel(
            this
        ).forModel(
            lineData
        )

        val chartDataList = mutableListOf<ChartState>()
        activityType.chartTypes.forEach { chartType ->
            chartDataList.addAll(listOfNotNull(
                chartDataManager.buildChartData(
                    chartType,
                    linePoints,
                    talbeRen,
                    lineData,
                    sys,
                    activity,
                    xAxisOption,
                    elevationDataSource,
                )
            ))
        }
        return chartDataList
    }

    /**
     * Formats all seven candidate values, then picks three in an order chosen by activity type.
     * Any missing TalbeRen value counts as zero.
     */
    fun ActivityType.buildTalbeRenRows(
        talbeRen: TalbeRen?,
        distanceSystem: DistanceSystem,
        activity: Activity,
    ): StatRows {
        val distance = Distance(talbeRen?.distance?.toDouble() ?: 0.0)
        val durationInSeconds = talbeRen?.duration?.toLong() ?: 0L
        val averageSpeed = DoubleMath(talbeRen?.averageSpeed?.toDouble() ?: 0.0)
        val maxSpeed = DoubleMath(talbeRen?.maximumSpeed?.toDouble() ?: 0.0)
        val totalAscent = Distance(talbeRen?.elevationGain ?: 0.0)
        val totalDescent = Distance(talbeRen?.elevationLoss?.toDouble() ?: 0.0)

        val (distanceValue, distanceUnit) = distanceFormatter.formatValueAndLabel(
            distance.meters,
            distanceSystem.chooseDisplayUnit(distance.meters)
        )
        val speedFormat = SpeedFormatter.SpeedDecimalFormat.OneDecimal
        val (averageSpeedValue, averageSpeedUnit) = speedFormatter.formatSpeedWithUnit(
            averageSpeed.metersPerSecond,
            distanceSystem,
            speedFormat
        )
        val (maxSpeedValue, maxSpeedUnit) = speedFormatter.formatSpeedWithUnit(
            maxSpeed.metersPerSecond,
            distanceSystem,
            speedFormat
        )
        // Pace comes from the duration and the distance together; with the zero defaults both
        // inputs are 0.
        val (paceValue, paceUnit) = durationFormatter.formatPace(
            durationInSeconds,
            distance.meters,
            distanceSystem
        )
        val (descentValue, descentUnit) = elevationFormatter.elevationAndUnit(
            totalDescent,
            distanceSystem,
            activity
        )
        val (ascentValue, ascentUnit) = elevationFormatter.elevationAndUnit(
            totalAscent,
            distanceSystem,
            activity
        )
        // The toSeconds value is multiplied by 1000 and truncated to Long, then handed to the
        // formatter as milliseconds.
        val durationText = durationFormatter.formatDurationText(
            (MathUtils(durationInSeconds.toDouble()).toSeconds() * 1000.0).toLong()
        )

        val distanceRow = MeasuredValue(distanceValue, distanceUnit)
        // The duration row carries its whole text in the value and an empty unit.
        val durationRow = MeasuredValue(durationText, "")
        val averageSpeedRow = MeasuredValue(averageSpeedValue, averageSpeedUnit)
        val maxSpeedRow = MeasuredValue(maxSpeedValue, maxSpeedUnit)
        val paceRow = MeasuredValue(paceValue, paceUnit)
        val descentRow = MeasuredValue(descentValue, descentUnit)
        val ascentRow = MeasuredValue(ascentValue, ascentUnit)

        // Used as a value with no else branch, so every ActivityType value needs a branch here; a
        // new one will not compile until it is added.
        return when (this) {
            // These types show distance, then duration, then average speed.
            ActivityType.BIKE, ActivityType.KAYAK, ActivityType.BOAT, ActivityType.OTHER,
            ActivityType.FLYING, ActivityType.EBIKE, ActivityType.GRAVEL_BIKE,
            ActivityType.ROAD_BIKE, ActivityType.TOUR_BIKE, ActivityType.COMMUTE_BIKE,
            ActivityType.CYCLOCROSS -> StatRows(
                distanceRow,
                durationRow,
                averageSpeedRow
            )
            ActivityType.JUMPMASTER, ActivityType.KITEBOARD, ActivityType.SNOWSHOE,
            ActivityType.TRACK_ME, ActivityType.NAVIGATE, ActivityType.HUNT -> StatRows(
                durationRow,
                distanceRow,
                averageSpeedRow
            )
            // These types put pace second and duration last.
            ActivityType.SUP, ActivityType.ROW, ActivityType.WALK, ActivityType.TACTICAL,
            ActivityType.ULTRARUN -> StatRows(
                distanceRow,
                paceRow,
                durationRow
            )
            // Same three rows as above, but with duration before pace.
            ActivityType.RUN, ActivityType.TRAIL_RUN, ActivityType.OPEN_WATER -> StatRows(
                distanceRow,
                durationRow,
                paceRow
            )
            ActivityType.XC_CLASSIC_SKI, ActivityType.XC_SKATE_SKI,
            ActivityType.SAIL -> StatRows(
                distanceRow,
                averageSpeedRow,
                durationRow
            )
            ActivityType.HIKE, ActivityType.MTB_PEDAL_AND_LIFT,
            ActivityType.EMTB -> StatRows(
                distanceRow,
                durationRow,
                ascentRow
            )
            // Ski and snowboard show max speed and descent instead of duration.
            ActivityType.SKI, ActivityType.SNOWBOARD -> StatRows(
                distanceRow,
                maxSpeedRow,
                descentRow
            )
            ActivityType.MTB_DOWNHILL -> StatRows(
                distanceRow,
                durationRow,
                descentRow
            )
            ActivityType.BACKCOUNTRY_SKI -> StatRows(
                distanceRow,
                averageSpeedRow,
                descentRow
            )
            ActivityType.CLIMB_MOUNTAINEERING -> StatRows(
                distanceRow,
                descentRow,
                durationRow
            )
            ActivityType.SURF -> StatRows(
                distanceRow,
                maxSpeedRow,
                durationRow
            )
            ActivityType.WINDSURF -> StatRows(
                durationRow,
                distanceRow,
                maxSpeedRow
            )
            ActivityType.ENDURANCE_HORSEBACK_RIDING -> StatRows(
                durationRow,
                averageSpeedRow,
                distanceRow
            )
        }
    }

    /**
     * The sheet covers the slide fraction of the height, capped at 59%. Example: height 1000 gives
     * 500 at offset 0.5 and 590 at offset 1.0.
     */
    private fun calculateMapPeekHeight(slideOffset: Float, mapHeight: Int): Int {
        val height = mapHeight.toFloat()
        return min(
            (slideOffset * height).roundToInt(),
            (height * 0.59f).roundToInt()
        )
    }

    /**
     * For each collection, finds the distance in metres from the last known location to the
     * nearest located item. Waypoints count by their point and lines by their tertiary point. A
     * collection with no located items gets 0.0, the same value as an item at the user's location.
     */
    private fun getCollectionOverviewAndDistanceFlow(
        collectionOverviewList: List<CollectionOverviewWithEditDate>
    ): Flow<List<Pair<CollectionOverviewWithEditDate, Double>>> {
        // The !! throws if the DAO returns null; null lists and elements are dropped.
        val collectionObjectsFlow = collectionDao.getAllTags()!!.map { it.orEmpty().filterNotNull() }
        val waypointsFlow = collectionDao.observeAllCollections().map { it.orEmpty().filterNotNull() }.asFlow()
        val linesFlow = collectionDao.observeLines().asFlow()
        // Any change to tags, collections or lines recomputes every distance; the location is
        // reread each time.
        return combine(
            collectionObjectsFlow,
            waypointsFlow,
            linesFlow.map { lines -> talbeRenManager.getTalbeRen(lines) }
        ) { collectionObjects, waypoints, talbeRen ->
            val curLoc = locationManager.lastKnownPoint
            collectionOverviewList.map { collectionOverview ->
                val objectUuids = collectionObjects
                    .filter { it.collection == collectionOverview.uuid }
                    .map { it.taggedItem }
                    .toSet()
                val objectLocations = waypoints
                    .filter { it.uuid in objectUuids }
                    .mapNotNull { it.toGeoPoint() } +
                    talbeRen
                        .filterKeys { it in objectUuids }
                        .values
                        .mapNotNull { it.toGeoPointTertiary() }
                // Pairs with no distance are skipped. Example: items at 120 m and 450 m give
                // 120.0.
                val closestDistance = objectLocations
                    .mapNotNull { distanceBetween(curLoc, it) }
                    .minOfOrNull { it.meters } ?: 0.0
                collectionOverview to closestDistance
            }
        }
    }

    private fun cardCornerRadius(slideOffset: Float): Float {
        // The corner radius comes from this dimension scaled by the slide offset through
        // CollectionDetails.cornerRadius.
        val dimension = resources.getDimension(R.dimen.saved_tab_details_bottom_sheet_card_corner_radius)
        return CollectionDetails.cornerRadius(
            dimension,
            slideOffset
        )
    }

    /**
     * Maps each snapshot UUID to an existing PNG on disk. The query runs on the IO dispatcher, and
     * an empty map is emitted first so combined flows need not wait for it.
     */
    fun getMapSnapshotsFlow(): Flow<Map<UUID, File>> {
        val snapshotsFlow = mapSnapshotCollectionDao
            .observeAll()
            .flowOn(kotlinx.coroutines.Dispatchers.IO)
        val snapshotFilesFlow = snapshotsFlow
            .map { snapshots ->
                snapshots.associate { item -> item.uuid to snapshotFile(item.uuid) }
            }
            .distinctUntilChanged { old, new ->
                old.keys == new.keys
            }
        return (
            snapshotFilesFlow.map { files ->
                buildMap {
                    files.forEach { (uuid, file) ->
                        if (file != null && file.exists()) {
                            put(uuid, file)
                        }
                    }
                }
            }
        ).onStart {
            emit(emptyMap())
        }
    }

    /**
     * Gives "<uuid>.png" inside the private "snapshots" app directory, which getDir creates when
     * missing. Any exception gives null.
     */
    internal fun snapshotFile(uuid: UUID): File? = runCatching {
        ContextWrapper(appContext).getDir("snapshots", Context.MODE_PRIVATE).let {
            File(it, "$uuid.png")
        }
    }.getOrNull()

    /**
     * Delegates to the elevation builder; null means no chart, and callers then show no-data for
     * ascent.
     */
    fun buildChartInfo(
        linePoints: LibraryLinePoints,
        distanceSystem: DistanceSystem,
        chartDataManager: ElevationChartBuilder
    ): ChartState? = chartDataManager.buildElevationChartData(linePoints, distanceSystem)

    companion object

    /**
     * Swaps the arguments to compareValues, so items sort newest edit date first.
     */
    class DescendingComparator<T : CollectionItemModel> : Comparator<T> {
        override fun compare(o1: T, o2: T) : Int {
            return compareValues(o2.editDate, o1.editDate)
        }
    }
}
