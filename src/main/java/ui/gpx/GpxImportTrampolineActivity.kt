package ui.gpx

import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavDeepLinkBuilder
import app.binding.GpxImportWrapperBinding
import app.collection.mapping.CollectionItemsFragmentArgs
import app.explore.provider.toExpLineData
import app.explore.provider.toLineEntity
import app.explore.provider.toWaypointEntity
import app.library.entity.CollectionRepository
import app.library.entity.LibraryDao
import app.library.entity.LineEntity
import app.library.entity.PartHistory
import app.library.entity.TagEntity
import app.library.entity.TagInfo
import app.library.entity.TransactionValueStore
import app.library.entity.WaypointEntity
import base.BaseActivity
import com.garmin.account.AccountManager
import com.garmin.android.apps.explore.R
import com.garmin.explore.library.datastore.CollectionObjectReference
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import com.garmin.sync.TransactionKey
import gpx2.CarriageReturnFilterInputStream
import gpx2.GpxModel
import gpx2.GpxSerializerFactory
import gpx2.Track
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import linedata.LineDataStore
import okio.buffer
import okio.source
import ui.MainActivity
import ui.collection.collectionitems.GpxImportResultType
import java.util.Date
import javax.inject.Inject

/**
 * The GPX module's import screen, which a GPX file opened or shared with the app reaches through
 * [GpxFeature.openGpxFile]: reads the file through the GPX serializer, stores its waypoints, routes (as courses)
 * and tracks in a new collection, and opens that collection's items with the import's result. A file that does
 * not read as GPX, or holds nothing to import, leaves the screen showing its failure message.
 */
class GpxImportTrampolineActivity : BaseActivity() {

    @Inject
    lateinit var accessTokenRetriever: AccountManager.ExploreAccessTokenRetriever
    @Inject
    lateinit var libraryDao: LibraryDao
    @Inject
    lateinit var collectionRepository: CollectionRepository
    @Inject
    lateinit var transactionStore: TransactionValueStore
    @Inject
    lateinit var lineDataStore: LineDataStore

    private lateinit var binding: GpxImportWrapperBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = GpxImportWrapperBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.failedMessage.visibility = android.view.View.GONE
        if (savedInstanceState?.getBoolean(KEY_FAILED) == true) return showFailure()
        val uri = intent.data ?: return showFailure()
        lifecycleScope.launch {
            val imported = withContext(Dispatchers.IO) { runCatching { import(uri) }.getOrNull() }
            if (imported == null) {
                showFailure()
            } else {
                openCollection(imported.first, imported.second)
            }
        }
    }

    private fun showFailure() {
        binding.progressBar.visibility = android.view.View.GONE
        binding.failedMessage.visibility = android.view.View.VISIBLE
        binding.failedMessage.setText(R.string.message_gpx_import_failed)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean(KEY_FAILED, binding.failedMessage.visibility == android.view.View.VISIBLE)
    }

    /** The collection's items, over the main screen's navigation, with the dialog that tells the import's result. */
    private fun openCollection(collectionUuid: String, result: GpxImportResultType) {
        NavDeepLinkBuilder(this)
            .setComponentName(MainActivity::class.java)
            .setGraph(R.navigation.nav_graph)
            .setDestination(R.id.collectionItems)
            .setArguments(CollectionItemsFragmentArgs(uuid = collectionUuid, gpxImportResultType = result).toBundle())
            .createTaskStackBuilder()
            .startActivities()
        finish()
    }

    /** The new collection's uuid and the result; null when the file holds nothing that can be imported. */
    private suspend fun import(uri: Uri): Pair<String, GpxImportResultType>? {
        val model = requireNotNull(contentResolver.openInputStream(uri)).use { input ->
            GpxSerializerFactory().create().read(CarriageReturnFilterInputStream(input).source().buffer())
        }
        val history = PartHistory(Date(), transactionStore.getValue(TransactionKey.CURRENT).toInt(), false)
        val (tracks, simplified) = model.trks.orEmpty().map { it.thinnedTo(DEVICE_TRACK_POINTS) }.unzip()
        val waypoints = model.wpts.orEmpty().mapNotNull { point ->
            point.takeIf { it.lat?.toDoubleOrNull() != null && it.lon?.toDoubleOrNull() != null }
                ?.toWaypointEntity(history)
        }
        val pointName = getString(R.string.label_point_number)
        val lines: List<Pair<LineEntity, LibraryLineDataProto.LineData>> =
            model.rtes.orEmpty().mapNotNull { route ->
                runCatching {
                    val points = route.points.orEmpty()
                        .filter { it.lat?.toDoubleOrNull() != null && it.lon?.toDoubleOrNull() != null }
                    route.toLineEntity(null, null, history, route.name)
                        ?.let { it to route.toExpLineData(emptyList(), points.indices.toList(), pointName) }
                }.getOrNull()
            } + tracks.mapNotNull { track ->
                runCatching { track.toLineEntity(null, Date(), history, track.name)?.let { it to track.toExpLineData() } }
                    .getOrNull()
            }
        val items = model.wpts.orEmpty().size + model.rtes.orEmpty().size + tracks.size
        if (waypoints.isEmpty() && lines.isEmpty()) return null

        val collection = collectionRepository.addCollectionSuspendable(collectionName(model, uri))
        val transactionId = history.transactionId.toLong()
        libraryDao.updateCollectionsTransaction(waypoints, transactionId)
        lines.forEach { (line, data) -> lineDataStore.save(line.uuid, data) }
        libraryDao.updateLinesTransaction(lines.map { it.first }, transactionId)
        libraryDao.insertTags(
            waypoints.map { it.tag(collection.uuid, history) } +
                lines.map { (line) -> TagEntity(collection.uuid, line.uuid, TagInfo(history, false, line.lineType.toReferenceType())) }
        )
        val result = when {
            waypoints.size + lines.size < items -> GpxImportResultType.Partial
            simplified.any { it } -> GpxImportResultType.Simplified
            else -> GpxImportResultType.Success
        }
        return collection.uuid.toString() to result
    }

    private fun WaypointEntity.tag(collection: java.util.UUID, history: PartHistory) =
        TagEntity(collection, uuid, TagInfo(history, false, CollectionObjectReference.Type.POINT))

    private fun collectionName(model: GpxModel, uri: Uri): String =
        model.metadata?.name?.takeUnless { it.isBlank() }
            ?: uri.lastPathSegment?.substringAfterLast('/')?.substringBeforeLast('.').orEmpty()

    /**
     * The track, with every n-th point of each segment kept where it holds more points than a device takes, and
     * whether it was thinned.
     */
    private fun Track.thinnedTo(limit: Int): Pair<Track, Boolean> {
        val count = segments.orEmpty().sumOf { it.points.orEmpty().size }
        if (count <= limit) return this to false
        val step = (count + limit - 1) / limit
        return copy(segments = segments.orEmpty().map { segment ->
            segment.copy(points = segment.points.orEmpty().filterIndexed { index, _ -> index % step == 0 })
        }) to true
    }

    private companion object {
        /** The most track points that a device takes (as the active collection's warning counts them). */
        const val DEVICE_TRACK_POINTS = 10000

        /** Whether the screen was showing its failure message when its state was saved. */
        const val KEY_FAILED = "gpx_import_failed"
    }
}
