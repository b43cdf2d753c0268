/*
 * Builds the state for a map-layer picker by combining three streams: the selected map source from
 * the connection manager, the snapshot groups filtered to non-base map types and sorted, and the
 * display names from the download manager. Each combined result is collected in viewModelScope
 * into a MutableStateFlow, which the UI reads as LiveData. Selecting a layer sends a group request
 * to the connection manager instead of writing into the state directly.
 */
package ui.lineedit.maplayers

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope
import app.map.MapConnectionManager
import app.map.support.toLegacyMapType
import app.map.support.toMapSourceFromType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asFlow
import map.MapType
import map.download.ExploreMapDownloadManager
import mapLayers.MapLayerData
import mapLayers.MapLayersState
import mapdownload.convert.filterMapTypes

class MapLayersBottomSheetFragmentViewModel(
    private val connectionManager: MapConnectionManager,
    private val downloadManager: ExploreMapDownloadManager
) : ViewModel() {

    class MapTypeComparator : Comparator<MapType> {
        override fun compare(mt1: MapType, mt2: MapType): Int {
            // Orders map types by their sort order
            return compareValues(mt1.sortOrder, mt2.sortOrder)
        }
    }

    class LiveDataCollector(private val model: MapLayersBottomSheetFragmentViewModel) : FlowCollector<MapLayersState> {
        override suspend fun emit(value: MapLayersState) {
            // Each emitted state replaces the previous one, so observers only see the most recent
            // combination.
            model.mutableStateFlow.value = value
        }
    }
    /**
     * Starts from a default MapLayersState(), so observers get a value before any source emits.
     */
    private val mutableStateFlow = MutableStateFlow(MapLayersState())
    private val stateFlow: Flow<MapLayersState>
    val state: LiveData<MapLayersState> get() = mutableStateFlow.asLiveData()

    init {
        val selectedMapTypeFlow = connectionManager.selectedGroupFlowValue.map { mapSrc -> if (mapSrc != null) mapSrc.toLegacyMapType() else null }
        val filteredSortedMapTypesFlow = connectionManager.observeSnapshotGroups().asFlow()
            .map { mapDescriptorFeatures ->
                val filteredSorted = mapDescriptorFeatures.filterMapTypes()
                    .filterNot { it.isBaseMap() }
                    .sortedWith(MapTypeComparator())
                filteredSorted
            }

        // combine emits only after all three sources have emitted once, then again whenever any of
        // them changes.
        stateFlow = combine(
            selectedMapTypeFlow,
            filteredSortedMapTypesFlow,
            downloadManager.getMapTypeNamesObservable().asFlow()
        ) { selectedMapType, filteredSortedMapTypes, mapTypeNameMap ->
            val availableMapLayers = filteredSortedMapTypes.mapNotNull { mapType ->
                val layerName = mapTypeNameMap[mapType]
                // Map types missing from the name map are dropped, so a layer appears only once
                // its name is known.
                if (layerName != null) {
                    // When nothing is selected, selectedMapType is null, so no layer is marked
                    // selected.
                    val isSelected = mapType == selectedMapType
                    MapLayerData(mapType, layerName, isSelected, mapType.isHybridMap)
                } else {
                    null
                }
            }
            MapLayersState(selectedMapType, availableMapLayers)
        }

        // Need to manually subscribe combined flow to get it to emit
        viewModelScope.launch {
            stateFlow.collect(LiveDataCollector(this@MapLayersBottomSheetFragmentViewModel))
        }
    }

    fun changeSelectedMapType(mapType: MapType) {
        viewModelScope.launch {
            // Launched in viewModelScope, so the request is cancelled if the ViewModel is cleared
            // first.
            connectionManager.requestGroup(mapType.toMapSourceFromType())
        }
    }
}
