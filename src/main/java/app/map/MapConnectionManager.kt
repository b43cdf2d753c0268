/*
 * Tracks the selected map connection group and works out which groups and connections are shown
 * from the connections the map engine reports. The engine pushes its list through
 * connectionsCallback into loadedConnections, and observeConnectionsInfo groups each push into
 * load information that the observe methods filter further. ConnectionEnabledCallback answers per
 * connection, reading selectedGroup when it is called, so a selection change only affects later
 * answers. requestGroup publishes to groupRequests, and nothing here copies a request into
 * selectedGroup.
 */
package app.map

import com.garmin.nativemapengine.DmDataConnection
import com.garmin.nativemapengine.MapEngineConnectionEnabledCallback
import com.garmin.nativemapengine.MapEngineConnectionsChangedCallback
import java.util.Optional
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class MapConnectionManager {

    private val selectedGroupState = MutableStateFlow<MapConnectionType?>(null)
    /**
     * A replay of one hands the latest request to collectors that subscribe after it was made.
     */
    private val connectionGroupRequests =
        MutableSharedFlow<MapConnectionType>(replay = 1, extraBufferCapacity = 0)

    private val connectionGroupRequestsFlow: SharedFlow<MapConnectionType> =
        connectionGroupRequests.asSharedFlow()

    private val selectedGroupFlow: SharedFlow<MapConnectionType?> =
        selectedGroupState.asSharedFlow()

    val groupRequests: SharedFlow<MapConnectionType>
        get() = connectionGroupRequestsFlow

    val selectedGroupFlowValue: SharedFlow<MapConnectionType?>
        get() = selectedGroupFlow

    var selectedGroup: MapConnectionType?
        get() = selectedGroupState.value
        set(value) {
            selectedGroupState.value = value
        }

    suspend fun requestGroup(mapConnectionGroupType: MapConnectionType) {
        connectionGroupRequests.emit(mapConnectionGroupType)
    }

    /**
     * Empty means the engine has not reported yet; a present set, even an empty one, means loaded.
     */
    val loadedConnections: com.jakewharton.rxrelay2.BehaviorRelay<Optional<Set<MapConnection>>> =
        com.jakewharton.rxrelay2.BehaviorRelay.createDefault(Optional.empty())

    val connectionsCallback: MapEngineConnectionsChangedCallback =
        object : MapEngineConnectionsChangedCallback() {
            // Collecting into a Set drops connections that convert to equal MapConnection values.
            override fun onConnectionsChanged(connections: ArrayList<DmDataConnection>) {
                loadedConnections.accept(
                    Optional.of(
                        connections
                            .map { it.toMapConnection() }
                            .toSet(),
                    ),
                )
            }
        }

    /**
     * Inner so that visibility checks read this manager's current selectedGroup; snapshot
     * callbacks ignore the selection and enable only Base and Overlay.
     */
    inner class ConnectionEnabledCallback(private val isForMapSnapshots: Boolean) :
        MapEngineConnectionEnabledCallback() {
        override fun isEnabled(connection: DmDataConnection): Boolean {
            val group = connection.toMapConnection().groupType
            return if (isForMapSnapshots) {
                isGroupAlwaysOn(group)
            } else {
                isGroupVisible(group)
            }
        }
    }

    /**
     * Waits for a load, then lists the loaded group types without Base, which isGroupVisible
     * treats as visible in every case.
     */
    fun observeVisibleGroups(): io.reactivex.Observable<List<MapConnectionType>> =
        observeConnectionsInfo()
            .filter { it.hasLoaded }
            .map { it.groups.map { group -> group.groupType }.filter { type -> type != MapConnectionType.Base } }

    /**
     * Keeps only group types that are not contained in MapConnectionType.all().
     */
    fun observeSnapshotGroups(): io.reactivex.Observable<List<MapConnectionType>> =
        observeConnectionsInfo()
            .filter { it.hasLoaded }
            .map { it.groups.map { group -> group.groupType }.filter { type -> type !in MapConnectionType.all() } }

    /**
     * Only whether the parameter is null is used; each visibility is judged against the
     * selectedGroup property, and connections sharing a group type collapse into one entry.
     */
    fun createConnectionStateMap(
        connections: Set<MapConnection>,
        selectedMapConnectionGroupType: MapConnectionType?,
    ): Map<MapConnectionType, Boolean> =
        if (selectedMapConnectionGroupType != null) {
            connections.map { it.groupType to isGroupVisible(it.groupType) }.toMap()
        } else {
            emptyMap()
        }


    /**
     * Example: with an aerial imagery selection whose hybrid is true, Base, Overlay and every
     * ColorAerialImagery type are visible; with Raster selected, Base, Raster and Hidden are.
     */
    private fun isGroupVisible(mapConnectionGroupType: MapConnectionType): Boolean {
        val isBase = mapConnectionGroupType == MapConnectionType.Base
        val isOverlay = mapConnectionGroupType == MapConnectionType.Overlay

        val isColorAerial  = (mapConnectionGroupType is MapConnectionType.ColorAerialImagery)
        // Hybrid is read from the selection, not from the group being tested.
        val isHybrid       = (selectedGroup as? MapConnectionType.ColorAerialImagery)?.hybrid == true

        val isHiddenWithRaster =
            (mapConnectionGroupType is MapConnectionType.Hidden
                && selectedGroup == MapConnectionType.Raster)

        return isBase || isHiddenWithRaster || (mapConnectionGroupType == selectedGroup)
                || ( isOverlay && isHybrid)
                || ( isColorAerial && isHybrid)
    }

    private fun isGroupAlwaysOn(mapConnectionGroupType: MapConnectionType): Boolean {
        val isBase = mapConnectionGroupType == MapConnectionType.Base
        val isOverlay = mapConnectionGroupType == MapConnectionType.Overlay
        return isBase ||
                isOverlay
    }

    /**
     * hide keeps subscribers from casting back to the relay and pushing values into it.
     */
    fun observeConnectionsInfo(): io.reactivex.Observable<LoadedConnectionsInfo> =
        loadedConnections
            .hide()
            .map { optionalConnections ->
                if (optionalConnections.isPresent) {
                    val groups = optionalConnections.get().groupConnections()
                    val groupSet = groups.toSet()
                    val containsRaster = groups.any { it.containsRaster }
                    // The presence of a Hidden group is reported as containsPublicLands.
                    val containsHiddenData = groups.any { it.groupType == MapConnectionType.Hidden }
                    LoadedConnectionsInfo(
                        hasLoaded = true,
                        groups = groupSet,
                        containsRaster = containsRaster,
                        containsPublicLands = containsHiddenData,
                    )
                } else {
                    LoadedConnectionsInfo()
                }
            }
            .distinctUntilChanged()

    /**
     * Connections that are not toggleable are left out; groupType comes from the first member, so
     * members sharing a groupKey are expected to share a type.
     */
    private fun Collection<MapConnection>.groupConnections(): List<MapConnectionGroup> =
        this
            .filter { it.isToggleable }
            .groupBy { it.groupKey }
            .map { (key, groupedConnections) ->
                MapConnectionGroup(
                    groupKey = key,
                    groupType = groupedConnections.first().groupType,
                    connections = groupedConnections,
                    containsRaster = groupedConnections.any { it.isRaster },
                )
            }

    companion object
}
