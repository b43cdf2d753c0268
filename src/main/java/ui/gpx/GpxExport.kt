/*
 * openFile matches the content URI to one of three export items, builds a GpxModel for it through
 * gpxOf, serializes that model into a file under the cache directory at the URI's path, and
 * returns a descriptor for that file. collectionGpx splits a collection's tags into waypoints and
 * lines first. gpxOf sorts the lines into routes and tracks and loads each line's points from the
 * line data store.
 */
package ui.gpx

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import app.explore.provider.ChangeItem
import app.explore.provider.CollectionAuthority
import app.explore.provider.HasGpxExportFeature
import app.library.entity.LibraryDao
import app.library.entity.LineEntity
import app.library.entity.WaypointEntity
import com.garmin.explore.assets.LineColor
import com.garmin.explore.contentprovider.collection.CollectionUriMatcher
import com.garmin.explore.contentprovider.collection.GpxDatabaseConverter
import com.garmin.explore.library.datastore.CollectionObjectReference
import com.garmin.explore.library.datastore.LineType
import gpx2.GpxModel
import gpx2.GpxSerializerFactory
import linedata.LineDataStore
import okio.buffer
import okio.sink
import java.io.File
import java.util.UUID

/**
 * The GPX module's export, which the collection content provider hands its GPX files to: writes the GPX of the
 * collection (its waypoints, routes and tracks), line or waypoint that the content URI names
 * (gpx_collection/, gpx_lines/, gpx_wtp/ <uuid>/<name>) into that file under the cache, where the provider's
 * file paths find it, and opens it.
 */
class GpxExport(
    private val context: Context,
    private val libraryDao: LibraryDao,
    private val lineDataStore: LineDataStore,
) : HasGpxExportFeature.GpxExportFeature {
    /**
     * One serializer and one converter are created per instance and reused by every openFile call.
     */
    private val serializer = GpxSerializerFactory().create()
    private val converter = GpxDatabaseConverter()

    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        // A URI that matches none of the three export kinds throws IllegalArgumentException. A
        // line that is not found gives a GPX with no routes or tracks instead of failing.
        val model = when (val item = CollectionUriMatcher(CollectionAuthority(context.packageName)).matchUri(uri)) {
            is ChangeItem.GpxCollectionItem -> collectionGpx(item.uuid)
            is ChangeItem.GpxLinesItem -> gpxOf(emptyList(), listOfNotNull(libraryDao.getLine(item.uuid)))
            is ChangeItem.GpxWtpItem -> gpxOf(waypoints(listOf(item.uuid)), emptyList())
            else -> throw IllegalArgumentException("Not a GPX export: $uri")
        }
        // canonicalFile resolves any "..", so the check below compares the real location. A URI
        // without a path fails requireNotNull.
        val file = File(context.cacheDir, requireNotNull(uri.path)).canonicalFile
        // A path that resolves outside the cache directory, such as /gpx_lines/../../files/x,
        // throws before anything is written. The appended separator also rejects a sibling
        // directory whose name merely starts with the cache directory's name.
        require(file.path.startsWith(context.cacheDir.canonicalPath + File.separator)) { "Not a GPX export: $uri" }
        file.parentFile?.mkdirs()
        // The file is rewritten on every open, and use closes the sink, flushing the GPX before
        // the descriptor is opened.
        file.sink().buffer().use { serializer.write(it, model) }
        // The provider's mode string, such as "r", is parsed into descriptor flags.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    }

    private fun collectionGpx(collectionUuid: UUID): GpxModel {
        // Null entries and tags removed from the collection are dropped.
        val tags = libraryDao.getTagsByCollectionUuid(collectionUuid).orEmpty().filterNotNull()
            .filterNot { it.info.isRemovedFromCollection }
        // POINT tags become waypoints, and tags of every other object type are looked up as lines.
        val (points, lines) = tags.partition { it.info.objectType == CollectionObjectReference.Type.POINT }
        return gpxOf(
            waypoints(points.map { it.taggedItem }),
            libraryDao.getLinesByUuids(lines.map { it.taggedItem }).orEmpty().filterNotNull()
        )
    }

    /**
     * An empty UUID list returns at once, without querying the DAO.
     */
    private fun waypoints(uuids: List<UUID>): List<WaypointEntity> =
        if (uuids.isEmpty()) emptyList() else libraryDao.getCollectionsByUuids(uuids).orEmpty().filterNotNull()

    /** Routes and courses are written as GPX routes (their named points), tracks and activities as tracks. */
    private fun gpxOf(waypoints: List<WaypointEntity>, lines: List<LineEntity>): GpxModel {
        // Lines of any other type than route or course become tracks.
        val (routes, tracks) = lines.partition { it.lineType == LineType.ROUTE || it.lineType == LineType.COURSE }
        // Each line's points are loaded from the line data store when it is converted.
        fun LineEntity.points() = lineDataStore.load(uuid).pointsPart
        fun LineEntity.color() = LineColor.findByRawIndex(colorIndex)
        // ifEmpty turns each empty group into null, so a GPX without, for example, routes carries
        // null rather than an empty list.
        return GpxModel(
            version = "1.1",
            creator = context.packageName,
            xmlns = GPX_NAMESPACE,
            wpts = waypoints.map(converter::toWaypoint).ifEmpty { null },
            rtes = routes.map { converter.toRoute(it.points(), it.name, it.color()) }.ifEmpty { null },
            trks = tracks.map { converter.toTrack(it.points(), it.name, it.color()) }.ifEmpty { null },
        )
    }

    private companion object {
        const val GPX_NAMESPACE = "http://www.topografix.com/GPX/1/1"
    }
}
