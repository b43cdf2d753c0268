/*
 * Works out which map layer group should be shown, and requests a new one when the set of visible
 * groups changes. getMapLayerSettingsStream joins the requested group, the visible groups and the
 * China-mode flag into one resolved type. It drops null results and repeats.
 * processMapConnectionListChangedStream diffs each loaded group list against the previous one. As
 * each diff passes, it asks the manager for a group through requestGroup.
 */
package map

import app.map.LoadedConnectionsInfo
import app.map.MapConnectionManager
import app.map.MapConnectionType
import app.map.pairWithPrevious
import app.map.support.MapsListChanged
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.rx2.asFlow
import kotlinx.coroutines.rx2.awaitFirstOrDefault
import ui.map.ChinaMapModeSettingsRepository

class MapLayersObserver(private val mapConnectionManager: MapConnectionManager, private val chinaMapsSettingsRepository: ChinaMapModeSettingsRepository) {
    fun getMapLayerSettingsStream(): Flow<MapConnectionType> {
        return combine(
            mapConnectionManager.groupRequests,
            mapConnectionManager.observeVisibleGroups().asFlow().map { it.toSet() },
            chinaMapsSettingsRepository.observeChinaModeEnabled().asFlow()
        ) { selectedMapConnectionGroupType, connections, chinaMapsModeEnabled ->
            return@combine resolveSelectedGroupType(connections, selectedMapConnectionGroupType, chinaMapsModeEnabled)
        }.filterNotNull().distinctUntilChanged()
    }

    fun processMapConnectionListChangedStream(): Flow<MapsListChanged> {
        // Only snapshots with hasLoaded set pass, and the lists are compared in order, so a
        // reordering still emits a diff with nothing added or removed.
        return mapConnectionManager.observeConnectionsInfo()
            .filter(::isActiveConnection)
            .map(::extractVisibleGroupTypes)
            .distinctUntilChanged()
            .pairWithPrevious()
            .asFlow()
            .map { (oldList, newList) ->
                MapsListChanged(newList.toSet(), (newList - oldList).toSet(), (oldList - newList).toSet())
            }
            .onEach { changes ->
                processMapsListChangedOperation(
                    mapConnectionManager.selectedGroup,
                    changes
                )
            }
    }

    private suspend fun processMapsListChangedOperation(
        selectedMapConnectionGroupType: MapConnectionType?,
        changes: MapsListChanged
    ) {
        // Marks each added group true when it is the group the manager currently has selected.
        val isAddedGroupSelected = changes.added.map {
            it to (it == selectedMapConnectionGroupType && it !in changes.removed)
        }.toMap()

        // Takes the first China-mode value, or false if the stream completes without one.
        val isChinaMapModeEnabled = chinaMapsSettingsRepository.observeChinaModeEnabled().awaitFirstOrDefault(false)
        val fallbackGroup =
            if (isChinaMapModeEnabled) MapConnectionType.Traffic else MapConnectionType.Overlay

        val positiveAddedGroups = isAddedGroupSelected.filter { it.value }.keys

        // Keep the mode's default group when it still applies, otherwise pick the first selected or added group
        val preferredFallback = when {
            // For example, with China mode off the fallback is Overlay, so if the selected Traffic
            // group was just added while Overlay is still visible, Overlay is requested.
            positiveAddedGroups.any { it != fallbackGroup } &&
                fallbackGroup in changes.currentMaps -> fallbackGroup

            positiveAddedGroups.none() && fallbackGroup in changes.added -> fallbackGroup

            else -> when {
                // Otherwise the first selected added group wins, then the first added group, then
                // the fallback when only removals happened.
                positiveAddedGroups.any() -> positiveAddedGroups.first()
                changes.added.any() -> changes.added.first()
                else -> fallbackGroup
            }
        }

        mapConnectionManager.requestGroup(preferredFallback)
    }

    private fun resolveSelectedGroupType(
        connections: Set<MapConnectionType>,
        selectedMapConnectionGroupType: MapConnectionType?,
        chinaMapsModeEnabled: Boolean
    ): MapConnectionType? {
        return when {
            // In China mode only Traffic counts, and when it is not visible the null result is
            // dropped by filterNotNull.
            chinaMapsModeEnabled ->
                connections.firstOrNull { it == MapConnectionType.Traffic }
            // When nothing or Traffic is selected, Overlay is preferred, then any other
            // non-Traffic group, so visible {Traffic, X} gives X.
            selectedMapConnectionGroupType == null || selectedMapConnectionGroupType == MapConnectionType.Traffic -> {
                connections.firstOrNull { it == MapConnectionType.Overlay }
                    ?: connections.firstOrNull { it != MapConnectionType.Traffic }
            }
            else -> selectedMapConnectionGroupType
        }
    }

    private companion object {
        fun extractVisibleGroupTypes(it: LoadedConnectionsInfo): List<MapConnectionType> {
            // Base groups are removed here, so they never count as added or removed.
            return it.groups.map { it.groupType }.filter { it != MapConnectionType.Base }
        }

        fun isActiveConnection(it: LoadedConnectionsInfo): Boolean {
            return it.hasLoaded
        }
    }
}
