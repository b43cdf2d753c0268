package app.device5

import com.garmin.device.datatypes.DeviceProfile
import org.slf4j.LoggerFactory
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap

/**
 * Tells who waits on a device's GFDI handshake how it ended: completed, failed or timed out. The listener
 * registered for the device's MAC address hears of it; without one, the fallback listener does. The handshake
 * timer runs from [startHandshakeTimer] until [stopHandshakeTimer]; when it runs out first, the handshake timed out.
 */
object HandshakeBroadcaster {

    interface HandshakeListener {
        fun onHandshakeCompleted(profile: DeviceProfile)

        fun onHandshakeTimeout(macAddress: String)

        fun onHandshakeFailure(macAddress: String, description: String?)
    }

    /** How long a started handshake may take. */
    private const val HANDSHAKE_TIMEOUT_MILLIS = 60_000L

    private val log = LoggerFactory.getLogger("GDI#HandshakeBroadcaster")

    private val listeners = ConcurrentHashMap<String, HandshakeListener>()
    private val timeouts = ConcurrentHashMap<String, TimerTask>()

    @Volatile
    private var fallbackListener: HandshakeListener? = null

    private var timer: Timer? = null

    /** Creates the handshake timer unless one is running; true when it created one. */
    @JvmStatic
    @Synchronized
    fun initTimer(): Boolean {
        if (timer != null) return false
        timer = Timer("GDI_HandshakeTimer", true)
        return true
    }

    @JvmStatic
    fun setFallbackListener(listener: HandshakeListener?) {
        fallbackListener = listener
    }

    @JvmStatic
    fun registerListener(macAddress: String, listener: HandshakeListener) {
        listeners[macAddress] = listener
    }

    @JvmStatic
    fun unregisterListener(macAddress: String) {
        listeners.remove(macAddress)
    }

    /** (Re)starts the timer of [macAddress]'s handshake. */
    @JvmStatic
    @Synchronized
    fun startHandshakeTimer(macAddress: String?) {
        if (macAddress.isNullOrEmpty()) return
        initTimer()
        val task = object : TimerTask() {
            override fun run() {
                if (timeouts.remove(macAddress, this)) {
                    log.info("handshake timed out [$macAddress]")
                    listenerFor(macAddress)?.onHandshakeTimeout(macAddress)
                }
            }
        }
        timeouts.put(macAddress, task)?.cancel()
        timer!!.schedule(task, HANDSHAKE_TIMEOUT_MILLIS)
    }

    @JvmStatic
    fun stopHandshakeTimer(macAddress: String?) {
        if (macAddress.isNullOrEmpty()) return
        timeouts.remove(macAddress)?.cancel()
    }

    @JvmStatic
    fun notifyHandshakeCompleted(profile: DeviceProfile) {
        val macAddress = profile.macAddress
        stopHandshakeTimer(macAddress)
        listenerFor(macAddress)?.onHandshakeCompleted(profile)
    }

    @JvmStatic
    fun notifyHandshakeFailure(macAddress: String, description: String?) {
        stopHandshakeTimer(macAddress)
        listenerFor(macAddress)?.onHandshakeFailure(macAddress, description)
    }

    private fun listenerFor(macAddress: String?): HandshakeListener? =
        macAddress?.let { listeners[it] } ?: fallbackListener
}
