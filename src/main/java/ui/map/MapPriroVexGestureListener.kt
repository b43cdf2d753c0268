package ui.map

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import map.MapType
import map.automatic.MapPriroVexStartOption
import map.models.DownloadPackage
import projection.MapProjection
import util.NetworkConnectionState
import util.update

private class MapDownloadServiceInitializationStateCollector(
    private val listener: MapPriroVexGestureListener
) : FlowCollector<Boolean> {

    override suspend fun emit(isInitialized: Boolean) {
        // Only downloadServiceInitialized is passed to copyWith. The other state collectors follow
        // the same single-field pattern.
        listener.state.update {
            copyWith(downloadServiceInitialized = isInitialized)
        }
    }
}

private class ChinaMapsModeCollector(
    private val listener: MapPriroVexGestureListener
) : FlowCollector<Boolean> {

    override suspend fun emit(isChinaMapModeEnabled: Boolean) {
        // When the mode is off, the default falls back to OSM16, so the default type is always one
        // of these two.
        val type = if (isChinaMapModeEnabled) MapType.NAV else MapType.OSM16
        listener.state.update { copyWith(defaultMapType = type) }
    }
}

private class MapDownloadServiceConnectionCollector(
    private val listener: MapPriroVexGestureListener
) : FlowCollector<Boolean> {

    override suspend fun emit(isConnected: Boolean) {
        // A false value is ignored. Every true value, including each reconnect, registers the
        // initialization state listener again.
        if (isConnected) {
            listener.invokeAddMapDownloadServiceInitializationStateListener()
        }
    }
}

private class AutomaticallyMapDownloadsCollector(
    private val listener: MapPriroVexGestureListener
) : FlowCollector<List<DownloadPackage>> {

    override suspend fun emit(packages: List<DownloadPackage>) {
        with(listener.mapPriroVexManager) {
            // Packages are queued before the same batch is offered. queuePackages gets the list as
            // emitted, duplicates included, while toSet collapses duplicates in the offer.
            queuePackages(packages)
            offer(packages.toSet())
        }
    }
}

private class RenderResultCollector(
    private val listener: MapPriroVexGestureListener
) : FlowCollector<MapRenderedResultState> {

    override suspend fun emit(state: MapRenderedResultState) {
        listener.state.update { copyWith(mapRenderedResultState = state) }
    }
}

private class NetworkConnectionStateCollector(
    private val listener: MapPriroVexGestureListener
) : FlowCollector<NetworkConnectionState> {

    override suspend fun emit(state: NetworkConnectionState) {
        listener.state.update { copyWith(networkState = state) }
    }
}

private class MapPriroVexStartOptionCollector(
    private val listener: MapPriroVexGestureListener
) : FlowCollector<MapPriroVexStartOption> {

    override suspend fun emit(option: MapPriroVexStartOption) {
        listener.state.update { copyWith(priroVexStartOption = option) }
    }
}

// Passes on only the non-empty package lists of the upstream flow.
private class FilteredFlow(
    private val upstream: Flow<List<DownloadPackage>>,
) : Flow<List<DownloadPackage>> {

    override suspend fun collect(collector: FlowCollector<List<DownloadPackage>>) {
        upstream.collect(FilteredNonEmptyCollector(collector))
    }

    private class FilteredNonEmptyCollector<T>(
        private val collector: FlowCollector<T>,
    ) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            // The cast requires every emitted value to be a List. Empty lists are dropped, so the
            // downstream collector only ever receives non-empty lists.
            if ((value as List<*>).isNotEmpty()) {
                collector.emit(value)
            }
        }
    }
}

private class MapProjectionCollector(private val listener: MapPriroVexGestureListener) : FlowCollector<MapProjection> {

    override suspend fun emit(projection: MapProjection) {
        listener.state.update { copyWith(mapProjection = projection) }
    }
}
