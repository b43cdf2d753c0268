/*
 * Handles requests that arrive from a connected device as protobuf Smart messages carrying a
 * JaldaRen service, and answers them through the given responder. configure registers proto
 * extensions and applies the service version to the capabilities request. start must run before
 * any request or close, because it sets the lateinit logger, device info and IO coroutine scope,
 * and it registers this object as the messenger's request listener. onProtobufRequest filters
 * messages and launches each accepted one on that scope. Raw resource requests go to
 * RawResourceRequestProcessor, and all other kinds go to HttpProtobufRequestHandler. close cancels
 * the scope.
 */
package com.garmin.device.ciq.http

import android.content.Context
import com.garmin.device.ciq.http.handlers.HttpProtobufRequestHandler
import com.garmin.device.ciq.http.handlers.ResponderCompat
import com.garmin.device.ciq.http.rawresourcerequest.RawResourceRequestProcessor
import com.garmin.device.datatransfer.DataTransferService
import com.garmin.proto.generated.GDICore
import com.garmin.proto.generated.GDISmartProto
import com.google.protobuf.ExtensionRegistryLite
import app.protocol.CapabilityHandler
import app.protocol.ProtobufChannel
import app.protocol.ProtobufExchange
import app.protocol.ProtobufRequestListener
import app.protocol.ProtobufResponder
import app.ciq.http.CapabilitiesRequestSupplier
import jaldaren.JaldaRenDelegate
import jaldaren.proto.JaldaRenProtoUtil
import gfdi.messaging.DeviceInfo
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import org.slf4j.Logger
import org.slf4j.LoggerFactory

internal class CIQNetworkManager(
   context: Context,
   private val dataTransfer: DataTransferService,
   private val delegate: JaldaRenDelegate
) : ProtobufChannel, ProtobufRequestListener, CapabilityHandler {

   /**
    * Handlers receive this application context, not the context passed to the constructor.
    */
   private val context: Context = context.applicationContext
   /**
    * Accessing these three lateinit properties before start throws
    * UninitializedPropertyAccessException.
    */
   private lateinit var logger: Logger
   private lateinit var deviceInfo: DeviceInfo
   private lateinit var scope: CoroutineScope
   private var messenger: ProtobufExchange? = null

   override val configuration: Set<Int> get() = setOf(10, 88)

   override fun configure(
      deviceInfo: DeviceInfo,
      extensionRegistry: ExtensionRegistryLite,
      capabilitiesRequestBuilder: GDICore.FeatureCapabilitiesRequest.Builder
   ) {
      // start registers the same extensions again on the registry it receives.
      JaldaRenProtoUtil.registerExtensions(extensionRegistry)
      CapabilitiesRequestSupplier.applyServiceVersion(capabilitiesRequestBuilder)
   }

   override fun onProtobufRequest(
      smart: GDISmartProto.Smart,
      responder: ProtobufResponder
   ): Boolean {
      // A message without a JaldaRen service is not handled, and false is returned.
      val service = JaldaRenProtoUtil.getJaldaRenService(smart) ?: return false
      // Only these five request kinds are handled; any other service content returns false.
      if (!service.hasJaldaRenHttpRequest()
         && !service.hasRawResourceRequest()
         && !service.hasOpenWebpageNotification()
         && !service.hasJaldaRenOauthRequest()
         && !service.hasJaldaRenImageRequest()
      ) {
         return false
      }

      // OAuth requests are refused before any coroutine starts when the delegate is unavailable.
      if (service.hasJaldaRenOauthRequest() && !delegate.isAvailable()) {
         logger.info("App does not support CIQ authentication request.")
         return false
      }

      // true is returned right after launching, before the request has been processed or answered.
      scope.launch {
         // Exceptions from either handler are caught and logged, so one failed request does not
         // cancel the shared scope used by later ones.
         supervisorScope {
            try {
               // If a raw resource request is present it wins, and the other request fields are
               // ignored.
               if (service.hasRawResourceRequest()) {
                  RawResourceRequestProcessor(
                     context,
                     dataTransfer,
                     service.rawResourceRequest,
                     responder,
                     deviceInfo.unitId,
                     "ciq-http"
                  )
                     .runRequest(delegate.fetchRawResource(service.rawResourceRequest))
               } else {
                  // HTTP, image, OAuth and open-webpage requests all share this handler, which
                  // gets a ResponderCompat bound to the same scope and logger.
                  HttpProtobufRequestHandler(
                     context,
                     deviceInfo.unitId,
                     deviceInfo.connectionId,
                     service,
                     delegate,
                     ResponderCompat(
                        responder,
                        scope,
                        logger
                     )
                  ).handleRequest()
               }
            } catch (e: Exception) {
               logger.error("", e)
            }
         }
      }
      return true
   }

   override fun start(
      deviceInfo: DeviceInfo,
      messenger: ProtobufExchange,
      extensionRegistry: ExtensionRegistryLite
   ) {
      // The connection id in the name gives each connection its own logger and coroutine name.
      val scopeName = "CIQReq#CIQNetworkManager[${deviceInfo.connectionId}]"
      scope = CoroutineScope(CoroutineName(scopeName) + Dispatchers.IO)
      logger = LoggerFactory.getLogger(scopeName)
      JaldaRenProtoUtil.registerExtensions(extensionRegistry)
      messenger.setRequestListener(this)
      this.deviceInfo = deviceInfo
      this.messenger = messenger
   }

   override fun close(reason: String?) {
      // Cancels every request coroutine still running on this scope.
      scope.cancel("CIQNetworkManager closed")
   }

   override fun receiveCapabilities(featureCapabilities: GDICore.FeatureCapabilitiesResponse) {
   }
}
