/*
 * Summarises the network state in three values, and isConnected is true for Wifi and for Cellular.
 */
package util

enum class NetworkConnectionState {
    Disconnected,
    Wifi,
    Cellular;

    val isConnected get() = this != NetworkConnectionState.Disconnected
}
