/*
 * OkHttp interceptor that fails requests fast when the device is known to be offline or behind a
 * captive portal. On construction it starts collecting the monitor's connectivity flow on its own
 * supervisor scope and stores each emitted state. intercept reads the latest stored state on the
 * calling thread and either forwards the request or throws NoNetworkException.
 */
package com.garmin.android.lib.networking.okhttp.interceptor

import com.garmin.android.lib.networking.connectivity.NetworkConnectivityMonitor
import com.garmin.android.lib.networking.exceptions.NoNetworkException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import network.connectivity.ConnectionState
import okhttp3.Interceptor
import okhttp3.Response

class NoNetworkInterceptor(
    networkConnectivityMonitor: NetworkConnectivityMonitor,
    dispatcher: CoroutineDispatcher = Dispatchers.IO
) : Interceptor {

    private val scope = CoroutineScope(SupervisorJob() + dispatcher)

    /**
     * Volatile because the collector coroutine writes this on the dispatcher while OkHttp threads
     * read it.
     */
    @Volatile
    private var connectionState: ConnectionState = ConnectionState.UnknownState

    init {
        networkConnectivityMonitor.getConnectivityState()
            .onEach { connectionState = it }
            .launchIn(scope)
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        // Unknown and server-unavailable states still proceed, so only a confirmed disconnect or
        // captive portal blocks a request.
        return when (connectionState) {
            is ConnectionState.UnknownState,
            is ConnectionState.ServerNotAvailableState,
            is ConnectionState.ConnectedState -> chain.proceed(chain.request())
            is ConnectionState.DisconnectedState,
            is ConnectionState.CaptivePortalState -> throw NoNetworkException()
        }
    }

}
