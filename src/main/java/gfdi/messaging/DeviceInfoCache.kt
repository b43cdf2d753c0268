/*
 * Wraps a DeviceSession and memoizes three things: its handler list, its protobuf channel list and
 * the merged feature-flag set. All other calls are forwarded to the delegate. Each cache is filled
 * on the first call and then returned for every later call, whatever DeviceInfo is passed.
 * getFeatureFlags calls getHandlers and getFeatures, so after it runs all three caches are set.
 * getListener answers null for every connection id without consulting the delegate.
 */
package gfdi.messaging

import app.protocol.ProtobufChannel
import quarilix.AuthKeyStore
import com.garmin.gfdi.GuidMismatchHandler
import com.garmin.proto.generated.GDICore
import gfdi.handlers.CurrentTimeManager

internal class DeviceInfoCache(private val delegate: DeviceSession) : DeviceSession {
   private var cachedFeatures: List<ProtobufChannel>? = null
   private var cachedFlags: Set<Int>? = null
   private var configurationHandlers: List<DeviceFeatureHandler>? = null

   override fun getListener(connectionId: String): GfdiListener? {
      return null
   }

   override fun getAppName(): String {
      return this.delegate.getAppName()
   }

   override fun getAppVersion(): Int {
      return this.delegate.getAppVersion()
   }

   override fun getHandlers(deviceInfo: DeviceInfo): List<DeviceFeatureHandler> {
      val current = configurationHandlers;
      if (current != null) {
         return current
      } else {
         // Built once from the delegate's handlers plus one CurrentTimeManager appended at the
         // end, so later calls return these same instances.
         val handlers = delegate.getHandlers(deviceInfo) + CurrentTimeManager()
         configurationHandlers = handlers
         return handlers;
      }
   }

   override fun getFeatures(deviceInfo: DeviceInfo): List<ProtobufChannel> {
      var tmp = cachedFeatures;
      if (tmp == null) {
         tmp = delegate.getFeatures(deviceInfo)
      }

      cachedFeatures = tmp;
      return tmp;
   }

   override fun getFeatureFlags(deviceInfo: DeviceInfo): Set<Int> {
      val features = cachedFlags;
      if (features != null) {
         return features
      } else {
         val newFeatures = LinkedHashSet<Int>()
         newFeatures.addAll(delegate.getFeatureFlags(deviceInfo))

         // Merge order is the delegate's flags, then each handler's configuration, then each
         // channel's. The LinkedHashSet drops duplicates and keeps first-seen order, e.g. {1,2}
         // then {2,3} gives [1,2,3].
         for( handler in getHandlers(deviceInfo)) {
            newFeatures.addAll(handler.getConfiguration())
         }

         for (channel in getFeatures(deviceInfo)) {
            newFeatures.addAll(channel.configuration);
         }

         cachedFlags = newFeatures;
         return newFeatures;
      }


   }

   override fun getConnection(connectionId: String): AuthKeyStore {
      return this.delegate.getConnection(connectionId)
   }

   override fun handleGuidMismatch(
      deviceInfo: DeviceInfo,
      guidStatus: GDICore.FeatureCapabilitiesResponse.GuidStatus,
      handler: GuidMismatchHandler
   ) {
      this.delegate.handleGuidMismatch(deviceInfo, guidStatus, handler)
   }

   override fun getKeyBytes(): ByteArray? {
      return this.delegate.getKeyBytes()
   }
}
