package ui

import android.app.Service
import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import logging.logException

/**
 * A [ServiceConnection] implementation that makes handling bound services with android Bind a bit
 * easier.
 *
 * It takes a class variable for the Service and a lambda which will cast the IBinder to the
 * correct subclass. It then provides an [isConnected] property, which will return true when
 * connected, false otherwise. Access to the actual service is provided via [getService],
 * defaulting to null when not connected.
 */
class BoundServiceConnection<SERVICE, BINDER>(
    private val serviceClass: Class<SERVICE>,
    private val cast: (IBinder) -> BINDER
) : ServiceConnection where SERVICE : Service, BINDER : IBinder, BINDER : BoundServiceConnection.ServiceBinder<SERVICE> {

    fun getServiceClass() = serviceClass

    /**
     * The channel is conflated and starts as false, so a new collector receives the latest state
     * at once.
     */
    private val connectedState = MutableStateFlow(false)
    private var service: SERVICE? = null

    val isConnected get() = service != null

    fun observeConnected() = connectedState.asStateFlow()

    override fun onServiceConnected(name: ComponentName?, binder: IBinder) {
        val serviceBinder = try {
            cast(binder)
        } catch (e: Exception) {
            e.logException()
            return
        }
        service = serviceBinder.getService()

        connectedState.tryEmit(true)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // On a conflated channel trySend never suspends; the new value replaces any value not yet
        // read.
        connectedState.tryEmit(false)
        service = null
    }

    fun getService(): SERVICE? = service

    /**
     * This only nulls the service and sends nothing, so observeConnected can still report true
     * while isConnected is false.
     */
    fun clear() {
        service = null
    }

    /**
     * An interface for class [BINDER] in [BoundServiceConnection] (required constraint).
     */
    interface ServiceBinder<SERVICE : Service> {
        fun getService(): SERVICE
    }

    companion object {
        /** A connection to [SERVICE], whose binder is cast to [BINDER]. */
        inline fun <reified SERVICE : Service, reified BINDER> create(): BoundServiceConnection<SERVICE, BINDER>
            where BINDER : IBinder, BINDER : ServiceBinder<SERVICE> =
            BoundServiceConnection(SERVICE::class.java) { it as BINDER }
    }
}
