package com.garmin.android.lib.networking.connectivity

import android.os.SystemClock
import network.connectivity.ServerStatusResponse
import network.connectivity.parseServerStatus
import app.net.response.HttpResponse
import java.net.SocketTimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/**
 * Monitor class that checks the service status of the server
 *
 * @property coroutineScope The scope to work in
 * @property checkStatusAtStartUp Indicates if a status check should be done when created
 * @property statusUrlDelegate The delegate function to call to get the status JSON
 */
internal class ServerAvailabilityMonitor(
    private val coroutineScope: CoroutineScope,
    checkStatusAtStartUp: Boolean,
    private val statusUrlDelegate: () -> HttpResponse
) {
    /**
     * Starts at 1, which resolveState treats as reachable, so states are emitted before the first
     * check finishes.
     */
    private val serverStatus = MutableStateFlow(ServerStatusResponse(1))

    @Volatile
    var lastCheckTime: Long = CHECK_TIME_NEVER
    private val checkInProgress = AtomicBoolean(false)

    init {
        if (checkStatusAtStartUp) {
            // Set before the launch, so the flag is already true when construction returns.
            checkInProgress.set(true)
            checkServerStatus()
        }
    }

    /**
     * Gets the service status of the server
     *
     * @param retryAttempts number of retries if the status check timed out or failed
     * @return service status response
     *
     * @see ServerStatusResponse
     */
    private suspend fun getServerStatusResponse(retryAttempts: Int): ServerStatusResponse {
        // Any exception from the delegate or the parser becomes a status: a socket timeout gives
        // 4, and anything else gives 0.
        val response = try {
            statusUrlDelegate().parseServerStatus()
        } catch (e: Exception) {
            if (e is SocketTimeoutException) {
                ServerStatusResponse(4)
            } else {
                ServerStatusResponse(0)
            }
        }

        // Retries only on 4 or 0. With 2 attempts, that is up to 3 requests and 10 s of delay
        // before a result is published.
        return if (
            retryAttempts > 0 &&
            (response.serverStatus == 4 ||
                    response.serverStatus == 0)
        ) {
            // Suspends instead of blocking the IO thread, and is cancelled when the owning scope
            // is cancelled.
            delay(5000L)
            getServerStatusResponse(retryAttempts - 1)
        } else {
            response
        }
    }

    /**
     * Method triggering a server status check on the configured delegate
     * the process will start on a separate thread to allow fast return
     */
    fun checkServerStatus() {
        // Runs on IO because the delegate makes a blocking request, and the call returns right
        // away.
        coroutineScope.launch(Dispatchers.IO) {
            val responseJsonObject = getServerStatusResponse(SERVER_STATUS_RETRY_ATTEMPTS)
            serverStatus.value = responseJsonObject
            // Uses a monotonic clock that keeps counting during sleep. The value stays -1 until a
            // check completes.
            lastCheckTime = SystemClock.elapsedRealtime()
            checkInProgress.set(false)
        }
    }

    /**
     * Flow that emits server status updates
     *
     * @return service status response
     *
     * @see ServerStatusResponse
     */
    fun getServerStatus(): Flow<ServerStatusResponse> = serverStatus

    private companion object {
        private const val SERVER_STATUS_RETRY_ATTEMPTS = 2

        private const val CHECK_TIME_NEVER: Long = -1
    }
}
