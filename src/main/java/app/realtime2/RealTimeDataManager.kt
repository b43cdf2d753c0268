/*
 * Routes real-time data from connected devices to listeners kept per data type. The listener sets
 * live in a companion map shared by the whole process. resetDataTypes replaces that map with one
 * empty set per enabled type. dispatchData delivers only those types that have a non-empty set,
 * parsing the bytes once per call with RealTimeDataParser. Connection callbacks are stored per
 * instance by connection id.
 */
package app.realtime2

import com.garmin.device.realtime.RealTimeDataType
import device.realtime.RealTimeDataListener
import java.util.Collections
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArraySet
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class RealTimeDataManager {
  private val callbacksByConnection = ConcurrentHashMap<String, DeviceConnectionCallback>()

  private val lastDataByType = ConcurrentHashMap<RealTimeDataType, ByteArray>()

  fun registerDevice(connectionId: String, callback: DeviceConnectionCallback) {
    logger.debug("Registering device that was connected.")
    callbacksByConnection[connectionId] = callback
  }

  fun unregisterDevice(connectionId: String) {
    logger.debug("Unregistering device that was disconnected.")
    callbacksByConnection.remove(connectionId)
  }

  /**
   * Returns a list copied under the shared lock, so a later reset does not change it.
   */
  fun getRegisteredTypes(): Collection<RealTimeDataType> = synchronized(emptyBytes) {
    Collections.list(realTimeListeners.keys())
  }

  /**
   * Null or empty bytes, and types missing from the map, are dropped before parsing. A null parse
   * result delivers nothing.
   */
  fun dispatchData(connectionId: String, realTimeDataType: RealTimeDataType, bytes: ByteArray?) {
    if (bytes == null || bytes.isEmpty()) {
      return
    }
    val listeners = realTimeListeners[realTimeDataType]
    val isEmpty = (listeners == null) || listeners.isEmpty()

    if (!isEmpty) {
      val data = RealTimeDataParser.parse(realTimeDataType, bytes)
      if (data != null && listeners != null) {
        listeners.forEach { listener ->
          listener.onRealTimeData(connectionId, realTimeDataType, data)
        }
      }
    }
  }

  companion object {
    // Also serves as the lock guarding the listener map and the instance
    private val emptyBytes = ByteArray(0)

    private val instance = RealTimeDataManager()

    private val logger: Logger = LoggerFactory.getLogger("RT#RealTimeDataManager")

    private val realTimeListeners = ConcurrentHashMap<RealTimeDataType, CopyOnWriteArraySet<RealTimeDataListener>>()

    /**
     * Requires a non-empty collection, and the default enables every RealTimeDataType. Clearing
     * first discards all previously added listeners.
     */
    fun resetDataTypes(realTimeDataTypes: Collection<RealTimeDataType> = RealTimeDataType.values().toList()) {
      require(realTimeDataTypes.isNotEmpty()) { "realTimeDataTypes is empty." }

      synchronized(emptyBytes) {
        realTimeListeners.clear()
        realTimeDataTypes.forEach { enabledType ->
          realTimeListeners[enabledType] = CopyOnWriteArraySet()
        }
      }
    }

    /**
     * The instance is created eagerly, so every call returns the same object.
     */
    @JvmStatic
    fun getInstance(): RealTimeDataManager = synchronized(emptyBytes) {
      instance
    }
  }

  interface DeviceConnectionCallback
}
