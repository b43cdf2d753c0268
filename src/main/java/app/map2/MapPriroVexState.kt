/*
 * Bundles the current map type, network, download-option and render status with a record of
 * handled regions, and derives two flags from them. As a data class, its copies, equality and
 * hashing cover every constructor field, including projection.
 */
package app.map2

import geo3.MapView
import map.MapType
import map.automatic.MapPriroVexStartOption
import ui.map.MapRenderedResultState
import util.NetworkConnectionState

/**
 * A data class used to keep all the relevant elements that we need to listen for in a single place.
 */
data class MapPriroVexState(
    // Current state:
    val selectedMapType: MapType? = null,
    val defaultMapType: MapType? = null,
    val networkConnectionState: NetworkConnectionState = NetworkConnectionState.Wifi,
    val mapPriroVexStartOption: MapPriroVexStartOption = MapPriroVexStartOption.WifiOnly,
    val mapRenderedResultState: MapRenderedResultState = MapRenderedResultState.Loading,
    val isMapDownloadServiceInitialized: Boolean = false,
    // History state:
    val lastHandledRegion: Region2? = null,
    val nextRegionToHandle: Region2? = null,
    val handledRegions: List<Region2> = listOf(),
    val projection: MapView
) {

    /**
     * WifiOnly needs a Wifi connection, WifiAndCellular accepts any state except Disconnected, and
     * every other option yields false. With the defaults (WifiOnly on Wifi) it is true.
     */
    val isDownloadAllowedOnNetwork: Boolean
        get() {
            return (mapPriroVexStartOption == MapPriroVexStartOption.WifiOnly
                    && networkConnectionState == NetworkConnectionState.Wifi) ||
                    (mapPriroVexStartOption == MapPriroVexStartOption.WifiAndCellular
                            && networkConnectionState != NetworkConnectionState.Disconnected)
        }

    /**
     * True only when all four conditions hold. With the defaults it is false, because the service
     * is not initialised and the render state is Loading. It does not consult
     * isDownloadAllowedOnNetwork, so WifiOnly on a non-Wifi connection can still count as pending.
     */
    val isRenderPending: Boolean
        get() {
            return mapPriroVexStartOption != MapPriroVexStartOption.Never
                    && networkConnectionState != NetworkConnectionState.Disconnected
                    && isMapDownloadServiceInitialized
                    && mapRenderedResultState == MapRenderedResultState.NotRenderedSelectedMapType
        }
}
