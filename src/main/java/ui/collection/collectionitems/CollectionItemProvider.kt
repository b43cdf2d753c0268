/*
 * Builds what the collection screens show: the items of a collection as UI models, and map views
 * framed around a line, around all items of a collection, or around a given box. The three
 * projection methods follow one pattern: take a width and height from the window or from dimension
 * resources, deflate them by the details insets, create a view centred on the box, then fit the
 * box into the deflated bounds. The collection projection gets its box from
 * getCollectionItemsMbrSuspend, which calls getCollectionItems and merges one box per item. Each
 * item box is first converted to the coordinate system from the region settings.
 */
package ui.collection.collectionitems

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import app.collection.mapping.CollectionItemMapper
import app.collections2.LineSummaryRepository
import app.collections2.toLineModel
import app.details.MapInsets
import app.library.entity.LibraryDao
import app.map.RegionSettingsSource
import com.garmin.android.apps.explore.R
import com.garmin.explore.library.datastore.LineType
import geo3.GeoRect2
import geo3.MapView
import geo3.MapViewFactory
import geo3.Rect2
import geo3.convertTo
import geo3.deflate
import geo3.fitGeoRectToCopy
import geo3.mergeMbrs
import geo3.offsetRect
import geo3.rectCenter
import java.util.UUID
import library.LibraryLineMapper
import library.forModel
import library.getBounds
import library.toCoordinates
import linedata.LineDataStore
import ui.collection.library.TalbeRenManager

class CollectionItemProvider(
    private val collectionDao: LibraryDao,
    private val talbeRenManager: TalbeRenManager,
    private val lineDataStore: LineDataStore,
    private val collectionItemModelFromDb: CollectionItemMapper,
    private val collectionDbToUiConverter: LibraryLineMapper,
    private val mapEnginePreferences: RegionSettingsSource,
    private val mapProjectionFactory: MapViewFactory,
    private val resources: Resources,
    val context: Context,
    private val detailsMapViewInsets: MapInsets,
    private val linePointDerivedDataManager: LineSummaryRepository
) {
    /**
     * Returns null when the line is missing or has no summary for its points edit date. Otherwise
     * it frames the summary bounds.
     */
    suspend fun getActivityMapProjection(uuid: UUID): Pair<MapView, Rect2>? {
        val lineEntity = collectionDao.fetchLine(uuid)
        val lineAsset = lineEntity?.let {
            // The summary is looked up by the edit date of the points, so the bounds come from the
            // current version of the points.
            linePointDerivedDataManager.getSummary(uuid, it.pointsPartHistory.editDate)
        } ?: return null
        val mbr = lineAsset.bounds.toLineModel()
        // The measured window width is used as is; only the fallback dimension is halved.
        val screenWidth = getScreenWidth() ?: (resources.getDimensionPixelSize(R.dimen.activity_map_snapshot_width) / 2)
        val screenHeight = resources.getDimensionPixelSize(R.dimen.activities_section_height)
        val screenBounds = Rect2(screenWidth, screenHeight)
        // The fit uses the deflated bounds, while the returned pair carries the full, undeflated
        // bounds.
        val effectiveScreenBounds = Rect2(screenWidth, screenHeight).deflate(detailsMapViewInsets.largeTopInsets())
        val initialView = mapProjectionFactory.apply {
            setScreenBounds(effectiveScreenBounds)
        }.create(mapCenter = rectCenter(mbr), mag = 15)
        val view = initialView.fitGeoRectToCopy(geoRect = mbr, screenBounds = effectiveScreenBounds)
        return view to screenBounds
    }

    /**
     * Only lines that are not removed are fetched. Tracks, routes and courses each take one DAO
     * query.
     */
    suspend fun getCollectionItems(uuid: UUID): List<CollectionItemModel> {
        // A null list and any null entries are both dropped here, so a missing collection gives an
        // empty list.
        val collections = collectionDao.fetchCollections(listOf(uuid)).orEmpty().filterNotNull()
        val tracks = collectionDao.fetchUnremovedLines(listOf(uuid), listOf(LineType.TRACK))
        val routes = collectionDao.fetchUnremovedLines(listOf(uuid), listOf(LineType.ROUTE))
        val courses = collectionDao.fetchUnremovedLines(listOf(uuid), listOf(LineType.COURSE))
        // Stats are fetched once for all tracks and matched by uuid. A track with no entry in the
        // map is mapped with null stats.
        val statsMap = talbeRenManager.getTalbeRen(tracks)
        val tracksWithStats = tracks.map { track -> track to statsMap[track.uuid] }

        val collectionModels = collections.map {
            collectionItemModelFromDb.toCollectionItemModel(it)
        }
        val routeModels = routes.map {
            collectionItemModelFromDb.toCollectionItemModel(it)
        }
        val courseModels = courses.map {
            collectionItemModelFromDb.toCollectionItemModel(it)
        }
        val trackModels = tracksWithStats.map {
            collectionItemModelFromDb.toCollectionItemModel(it.first, it.second)
        }

        // The result is ordered as collections, then routes, then courses, then tracks.
        return collectionModels + routeModels + courseModels + trackModels
    }


    suspend fun getCollectionItemsMapProjection(uuid: UUID): Pair<MapView, Rect2>? {
        val mbr = getCollectionItemsMbrSuspend(uuid) ?: return null
        // The halving applies to whichever width is chosen. For example, a 1080 px window gives a
        // 540 px wide snapshot.
        val screenWidth = (getScreenWidth() ?: resources.getDimensionPixelSize(R.dimen.collection_map_snapshot_width)) / 2
        val screenHeight = resources.getDimensionPixelSize(R.dimen.collection_map_snapshot_height)
        val screenBounds = Rect2(screenWidth, screenHeight)
        val effectiveScreenBounds = Rect2(screenWidth, screenHeight).deflate(detailsMapViewInsets.largeTopInsets())
        val initialView = mapProjectionFactory.apply { setScreenBounds(effectiveScreenBounds) }.create(mapCenter = rectCenter(mbr), mag = 15)
        val view = initialView.fitGeoRectToCopy(geoRect = mbr, screenBounds = effectiveScreenBounds)
        return view to screenBounds
    }

    /**
     * Same framing as the collection projection, but for a box the caller supplies, so nothing is
     * loaded and the call is not suspending.
     */
    fun getMbrMapProjection(mbr: GeoRect2): Pair<MapView, Rect2> {
        val screenWidth = (getScreenWidth() ?: resources.getDimensionPixelSize(R.dimen.collection_map_snapshot_width)) / 2
        val screenHeight = resources.getDimensionPixelSize(R.dimen.collection_map_snapshot_height)
        val screenBounds = Rect2(screenWidth, screenHeight)
        val effectiveScreenBounds = Rect2(screenWidth, screenHeight).deflate(detailsMapViewInsets.largeTopInsets())
        val initialView = mapProjectionFactory.apply { setScreenBounds(effectiveScreenBounds) }.create(mapCenter = rectCenter(mbr), mag = 15)
        val view = initialView.fitGeoRectToCopy(geoRect = mbr, screenBounds = effectiveScreenBounds)
        return view to screenBounds
    }

    /**
     * Returns null if no coordinate system is available or if no item yields a box. Nested
     * collections are skipped; only lines and waypoints contribute.
     */
    suspend fun getCollectionItemsMbrSuspend(uuid: UUID): GeoRect2? {
        val coordinateSystem = mapEnginePreferences.fetchCoordinateSystem() ?: return null
        val collectionErModels = getCollectionItems(uuid)
        val lineModels = collectionErModels.filter { collectionItem ->
            listOf(ItemType.TRACK, ItemType.ROUTE, ItemType.COURSE).contains(collectionItem.itemType)
        }
        // A line gets no box if its entity is missing, because points is then null.
        val linePointMbrs: List<GeoRect2> = lineModels.mapNotNull { collectionItem ->
            val linePoints = lineDataStore.load(collectionItem.uuid)
            val libraryLineEntity = collectionDao.fetchLine(collectionItem.uuid)
            val libraryLineModel = libraryLineEntity?.let {
                collectionDbToUiConverter.toLibraryLineModel(libraryLineEntity)
            }
            val points = libraryLineModel?.let {
                libraryLineModel.forModel(linePoints)
            }
            val mbrPos = points?.unsanitizedPositions
            // A line with exactly one position would have a zero-size box. It gets
            // offsetRect(0.001) around that point instead of getBounds.
            if (mbrPos != null && mbrPos.size == 1) {
                mbrPos.single().offsetRect(0.001)
            } else if (points != null) {
                points.getBounds()
            } else {
                null
            }
        }
        val waypoints =
            collectionErModels.filter { collectionItem -> collectionItem.itemType == ItemType.WAYPOINT }
                .mapNotNull { collectionItem -> collectionDao.fetchCollectionItem(collectionItem.uuid) }
        val waypointMbrs = waypoints.mapNotNull { waypointModel ->
            val waypointPos = toCoordinates(waypointModel)
            if (waypointPos != null) {
                // A waypoint becomes a box whose two corners are the same point. Waypoints without
                // coordinates are dropped.
                GeoRect2(topLeft = waypointPos, bottomRight = waypointPos)
            } else {
                null
            }
        }
        val mbrs = linePointMbrs + waypointMbrs
        // Boxes that fail to convert are dropped rather than failing the whole merge.
        val cameraMbrs = mbrs.mapNotNull { rect -> rect.convertTo(coordinateSystem) }
        // reduce throws on an empty list, so the emptiness check turns that case into null.
        // Otherwise the boxes are merged pairwise, left to right.
        return cameraMbrs.takeIf { it.isNotEmpty() }?.reduce { acc, rect ->
            mergeMbrs(acc, rect).mbr
        }
    }

    /**
     * Returns null when the window service is not a WindowManager; callers then fall back to
     * dimension resources.
     */
    fun getScreenWidth(): Int? {
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        // On API 30 and later the current window bounds are read. Older versions read the default
        // display metrics instead.
        val screenWidth = if (Build.VERSION.SDK_INT >= 30) {
            wm?.currentWindowMetrics?.bounds?.width()
        } else {
            // Use DisplayMetrics in older versions of Android
            wm?.let { manager ->
                val displayMetrics = DisplayMetrics()
                manager.defaultDisplay.getMetrics(displayMetrics)
                displayMetrics.widthPixels
            }
        }
        return screenWidth
    }

    suspend fun getActivityName(uuid: UUID): String? {
        return collectionDao.fetchLine(uuid)?.name
    }

    suspend fun getCollectionName(uuid: UUID): String? {
        return collectionDao.fetchCollectionRecord(uuid)?.name
    }

    /**
     * Null results and null entries are dropped before the uuids are taken.
     */
    suspend fun getCollectionsUuidsForActivity(uuid: UUID): List<UUID> {
        return collectionDao.fetchObjectsByUuid(uuid).orEmpty().filterNotNull().map { it.uuid }
    }

}
