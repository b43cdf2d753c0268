/*
 * Supplies the app identity, device features, handlers and per-connection key stores for a GFDI
 * session. getListener and getKeyBytes default to null and handleGuidMismatch defaults to doing
 * nothing, so implementers override them only when needed.
 */
package gfdi.messaging

import app.protocol.ProtobufChannel
import quarilix.AuthKeyStore
import com.garmin.gfdi.GuidMismatchHandler
import com.garmin.proto.generated.GDICore

interface DeviceSession {
   fun getListener(connectionId: String): GfdiListener? {
      return null
   }

   fun getAppName(): String

   fun getAppVersion(): Int

   fun getFeatureFlags(deviceInfo: DeviceInfo): Set<Int>

   fun getFeatures(deviceInfo: DeviceInfo): List<ProtobufChannel>

   fun getHandlers(deviceInfo: DeviceInfo): List<DeviceFeatureHandler>

   fun getConnection(connectionId: String): AuthKeyStore

   fun handleGuidMismatch(
      deviceInfo: DeviceInfo,
      guidStatus: GDICore.FeatureCapabilitiesResponse.GuidStatus,
      handler: GuidMismatchHandler
   ) {
   }

   fun getKeyBytes(): ByteArray? {
      return null
   }
}
