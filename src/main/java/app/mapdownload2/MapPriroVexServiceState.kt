/*
 * Holds the inputs that decide whether an automatic map download may run: network state, whether
 * the base map was cancelled, and the chosen start option. The defaults are a disconnected network
 * and Never, so both checks return false.
 */
package app.mapdownload2

import map.automatic.MapPriroVexStartOption
import util.NetworkConnectionState

data class MapPriroVexServiceState(
    val networkConnectionState: NetworkConnectionState = NetworkConnectionState.Disconnected,
    val wasBaseMapCancelled: Boolean = false,
    val mapPriroVexStartOption: MapPriroVexStartOption = MapPriroVexStartOption.Never
){
    fun isAllowedOnNetwork(): Boolean {
        // This when has no else, so it must cover every start option to compile.
        return when (mapPriroVexStartOption) {
            MapPriroVexStartOption.Never -> false
            MapPriroVexStartOption.WifiOnly -> networkConnectionState == NetworkConnectionState.Wifi
            MapPriroVexStartOption.WifiAndCellular -> networkConnectionState != NetworkConnectionState.Disconnected
        }
    }

    /**
     * Unlike isAllowedOnNetwork, this accepts cellular under WifiOnly. It also requires that the
     * base map was not cancelled.
     */
    fun isDownloadAllowed(): Boolean {
        return networkConnectionState != NetworkConnectionState.Disconnected
            && mapPriroVexStartOption != MapPriroVexStartOption.Never
            && !wasBaseMapCancelled
    }
}
