/*
 * Loads one saved line for editing and tracks user changes against the stored version.
 * loadLineDetails streams the line record from LibraryDao, together with its geometry from
 * LineDataStore, into originalLineState, and seeds editedLineState once from the first result.
 * setLineName and setLineColor then change only the edited copy, lineHasChangesFlow compares the
 * two, and getLineMbrFlow derives a map rectangle from the stored line's bounds. Edits take effect
 * only after the first load has produced an edited state.
 */
package ui.compose.saved.line

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.library.entity.LibraryDao
import app.library.entity.LineEntity
import app.line.nav.LineColorEvent
import app.line.nav.LineEditState
import app.settings3.OneShotValue
import com.garmin.explore.assets.LineColor
import com.garmin.explore.librarydata.protobuf.LibraryLineDataProto
import geo3.GeoRect2
import geo3.GeoUtils
import geo3.isValidRect
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.reactive.asFlow
import kotlinx.coroutines.rx2.rxSingle
import library.LibraryLineMapper
import library.forModel
import library.getBounds
import linedata.LineDataStore
import location.ExploreLocationManager
import ui.map.download.MapDownloadFragment
import java.util.UUID

class EditLineViewModel(
    private val collectionDao: LibraryDao,
    private val lineDataStore: LineDataStore,
    private val exploreLocationManager: ExploreLocationManager,
    private val collectionDbToUiConverter: LibraryLineMapper,
) : ViewModel() {

    /**
     * Mirrors the latest persisted line and is replaced on every database emission, so later saves
     * become the new baseline that edits are compared against.
     */
    private val originalLineState = MutableStateFlow(LineEditState())
    /**
     * Stays null until the first loaded value arrives; after that only the setters change it, so
     * database updates do not overwrite edits in progress.
     */
    private val editedLineState = MutableStateFlow<LineEditState?>(null)
    val editedLine: StateFlow<LineEditState?> = editedLineState

    private val lineMbrState = MutableStateFlow<OneShotValue<LineColorEvent>?>(null)
    val lineMbrStateFlow: Flow<OneShotValue<LineColorEvent>> = lineMbrState.filterNotNull()

    /**
     * A new combined flow is built on each property access. Only name and lineColor are compared:
     * original "Trail"/DEFAULT against edited "Trail" with another color yields true, and a null
     * edited state always yields false.
     */
    val lineHasChangesFlow: Flow<Boolean>
        get() = combine(originalLineState, editedLineState) { original, edited ->
            (edited != null && (original.name != edited.name ||
                    original.lineColor != edited.lineColor))
        }

    /**
     * Emits one rectangle per change of the original line, using its stored bounds when
     * isValidRect accepts them and a rectangle around a point otherwise.
     */
    fun getLineMbrFlow(): Flow<GeoRect2?> {
        return originalLineState.map {
            if (it.mbr.isValidRect()) {
                return@map it.mbr
            } else {
                // Fall back to a small area around the last known (or default) location
                val mbr = exploreLocationManager
                    .lastKnownPoint
                    .takeIf { point -> GeoUtils.isValid(point) }
                    ?: MapDownloadFragment.getDefaultCenter()
                GeoUtils.offsetRect(mbr, 0.001)
            }
        }
    }

    fun loadLineDetails(uuid: UUID) {
        // Each call starts its own collection on Dispatchers.IO, which keeps running until
        // viewModelScope is cancelled.
        viewModelScope.launch(Dispatchers.IO) {
            // Pair every emitted line entity with its stored line data
            val lineFlowable = collectionDao.observeLine(uuid).publish { lineEntities ->
                Flowable.combineLatest(
                    lineEntities,
                    lineEntities.switchMap {
                        // switchMap drops a pending load when a newer entity arrives, and
                        // combineLatest emits nothing until both the entity and its data have
                        // emitted once; publish lets both branches share one subscription to
                        // observeLine.
                        rxSingle { lineDataStore.load(it.uuid) }.toFlowable()
                    },
                    BiFunction<LineEntity, LibraryLineDataProto.LineData, LineEditState> { lineEntity, lineData ->
                        val model = collectionDbToUiConverter.toLibraryLineModel(lineEntity)
                        val geoLineString = model.forModel(lineData)

                        // A missing name becomes an empty string, missing bounds become a
                        // rectangle of two empty points, and a null or unrecognized colorIndex
                        // falls back to LineColor.DEFAULT.
                        LineEditState(
                            uuid = lineEntity.uuid,
                            lineType = lineEntity.lineType,
                            name = lineEntity.name ?: "",
                            creationDate = lineEntity.creationDate,
                            mbr = geoLineString.getBounds()
                                ?: GeoRect2(GeoUtils.getEmpty(), GeoUtils.getEmpty()),
                            lineColor = lineEntity.colorIndex?.let { colorIndex ->
                                LineColor.findByRawIndex(colorIndex.toInt()) ?: LineColor.DEFAULT
                            } ?: LineColor.DEFAULT
                        )
                    }
                )
            }
            lineFlowable.asFlow()
                .flowOn(Dispatchers.IO)
                .collect {
                    originalLineState.value = it
                    // The edited state is only seeded from the first loaded value
                    if (editedLineState.value == null)
                        editedLineState.value = it
                }
        }
    }

    fun setLineColor(newColor: LineColor) {
        // If no line has loaded yet, the ?. call leaves the state null and the new color is
        // discarded.
        editedLineState.value = editedLineState.value?.copy(lineColor = newColor)
    }

    fun setLineName(newName: String) {
        // As with setLineColor, a name set before the first load is dropped.
        editedLineState.value = editedLineState.value?.copy(name = newName)
    }
}
