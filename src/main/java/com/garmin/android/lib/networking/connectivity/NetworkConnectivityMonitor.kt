package com.garmin.android.lib.networking.connectivity

import android.content.Context
import com.garmin.android.lib.networking.util.get
import network.connectivity.ConnectionState
import network.connectivity.ServerStatusResponse
import app.net.response.HttpResponse
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Monitor that checks if device has network connection and server is up
 *
 * @param context the application context
 * @param statusUrl the address where the server status will be available
 * @param checkStatusAtStartUp indicates whether server status will be checked at startup or not
 * @param statusUrlDelegate delegate callable that returns the http response,
 *                          used instead of statusUrl when set
 *
 * @see ConnectionState
 * @see ServerStatusResponse
 * @see NetworkMeteredState
 */
class NetworkConnectivityMonitor(
    context: Context,
    statusUrl: String = "",
    checkStatusAtStartUp: Boolean = true,
    statusUrlDelegate: (() -> HttpResponse)? = null
) {
    private val logger: Logger = LoggerFactory.getLogger("NetworkConnectivityMonitor")
    /**
     * Null means no state has been combined yet, or the monitor is closed. getConnectivityState
     * filters null out, so collectors never receive it.
     */
    private val connectionState: MutableStateFlow<ConnectionState?> = MutableStateFlow(null)
    /**
     * With a SupervisorJob, one failing child coroutine does not cancel the others, such as the
     * combine collector.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)
    private val platformMonitor = PlatformNetworkConnectivityMonitor(context.applicationContext)
    /**
     * When statusUrlDelegate is set it takes precedence, and statusUrl is not parsed. Otherwise
     * the URL is built again on every check.
     */
    private val serverMonitor = ServerAvailabilityMonitor(scope, checkStatusAtStartUp, {
        statusUrlDelegate?.invoke()
            ?: URL(statusUrl).get()
    })

    init {
        // combine emits only after both flows have a value. The server flow starts with a value,
        // so the first platform state goes through at once.
        combine(platformMonitor.connectivityState(), serverMonitor.getServerStatus()) { connectivityState, serverStatusResponse ->
            val state = resolveState(connectivityState, serverStatusResponse)
            // StateFlow already ignores equal values. This check only keeps repeated states out of
            // the log.
            if (connectionState.value != state) {
                logger.debug("Connection state updated: $state")
                connectionState.value = state
            }
        }.launchIn(scope)
    }

    /**
     * Method to be called when this monitor should be terminated
     *
     * After close, no further state updates will be sent
     */
    fun close() {
        scope.cancel()
        // Set after cancel so nothing can overwrite it. New collectors then get no value, because
        // filterNotNull drops null.
        connectionState.value = null
    }

    /**
     * Flow returning the connection state
     *
     * @return the connection state of the device
     *
     * @see ConnectionState
     */
    fun getConnectivityState(): Flow<ConnectionState> = connectionState.filterNotNull().distinctUntilChanged()

    companion object {
        /**
         * Resolves the final connection state based on platform connectivity state
         * and server status response
         *
         * @param connectivityState the platform network connection state
         * @param serverStatusResponse the server status response
         *
         * @return a refined connection state, with server status information if applicable
         *
         * @see ConnectionState
         * @see ServerStatusResponse
         */
        fun resolveState(
            connectivityState: ConnectionState,
            serverStatusResponse: ServerStatusResponse
        ): ConnectionState {
            // A state other than connected passes through unchanged, whatever the server reported.
            return if (connectivityState is ConnectionState.ConnectedState) {
                when (serverStatusResponse.serverStatus) {
                    // A non-timeout request failure maps to 0, so it keeps the connected state.
                    // For example, a timeout maps to 4 and gives ServerNotAvailableState, which
                    // keeps the metered value.
                    0, 1, 2 -> connectivityState
                    else -> ConnectionState.ServerNotAvailableState(
                        serverStatusResponse.serverStatusData,
                        connectivityState.metered
                    )
                }
            } else {
                connectivityState
            }
        }
    }
}
