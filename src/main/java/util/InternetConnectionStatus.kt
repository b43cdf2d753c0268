/*
 * Three-state connection status; only CONNECTED counts as connected.
 */
package util

enum class InternetConnectionStatus {
    UNKNOWN,
    DISCONNECTED,
    CONNECTED;

    fun isConnected() = this == CONNECTED
}
