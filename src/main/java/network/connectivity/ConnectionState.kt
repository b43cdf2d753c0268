/*
 * Sealed set of connection states, each with a priority used to pick the best state across
 * networks.
 */
package network.connectivity

import com.garmin.android.lib.networking.connectivity.NetworkMeteredState

sealed class ConnectionState(val priority: Double) {

    /**
     * Priority is 300 plus the metered state's priority, so connections with different metered
     * states rank apart.
     */
    data class ConnectedState(val metered: NetworkMeteredState) : ConnectionState(priority = metered.priority.toDouble() + 300.0) {
        override fun toString(): String {
            return "Connected: metered - $metered"
        }
    }

    object DisconnectedState : ConnectionState(priority = 0.0) {
        override fun toString(): String {
            return "Disconnected"
        }
    }

    /**
     * Priority is 200 plus the metered state's priority, and the server status data may be null.
     */
    data class ServerNotAvailableState(val serverStatusData: ServerStatusData?,
                                       val metered: NetworkMeteredState) : ConnectionState(priority = metered.priority.toDouble() + 200.0) {
        override fun toString(): String {
            return "ServerNotAvailable: server status data - $serverStatusData, metered - $metered"
        }
    }

    object CaptivePortalState : ConnectionState(priority = 100.0) {
        override fun toString(): String {
            return "CaptivePortal"
        }
    }

    /**
     * Lowest priority, below Disconnected at 0, so any recorded state replaces it when the best is
     * chosen.
     */
    object UnknownState : ConnectionState(priority = -100.0) {
        override fun toString(): String {
            return "Unknown"
        }
    }
}
