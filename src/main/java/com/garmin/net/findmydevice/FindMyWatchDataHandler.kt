/*
 * Sends find-watch and cancel requests to a connected device over a protobuf exchange and reports
 * each outcome through a caller's callback. start must run first, because it sets the logger,
 * coroutine scope, device info and exchange. Calling findMyWatch, cancelFindMyWatch or close
 * before it hits an uninitialized lateinit property. Each request runs in its own coroutine, so a
 * send error is logged rather than thrown to the caller.
 */
package com.garmin.net.findmydevice

import com.garmin.proto.generated.GDIFindMyWatch.FindMyWatchCancelRequest
import com.garmin.proto.generated.GDIFindMyWatch.FindMyWatchRequest
import com.garmin.proto.generated.GDIFindMyWatch.FindMyWatchService
import com.garmin.proto.generated.GDIFindMyWatch.ResponseStatus
import com.google.protobuf.ExtensionRegistryLite

import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers

import findmywatch.GDIFindMyWatchUtil

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

import app.logging.GloggerApi

import gfdi.messaging.DeviceInfo

import org.slf4j.Logger

import app.protocol.ProtobufChannel
import app.protocol.ProtobufExchange

class FindMyWatchDataHandler(
  private val legacyCallback: LegacyCallback?,
  private val coroutineContext: CoroutineContext
) : ProtobufChannel {

  /**
   * Builds a handler without a legacy callback, running on Dispatchers.Default unless told
   * otherwise.
   */
  constructor(
    coroutineContext: CoroutineContext = Dispatchers.Default
  ) : this(null, coroutineContext)

  private lateinit var scope: CoroutineScope
  private lateinit var logger: Logger
  private lateinit var listener: DeviceInfo
  private lateinit var messageSender: ProtobufExchange

  override fun start(
    deviceInfo: DeviceInfo,
    messageExchange: ProtobufExchange,
    registry: ExtensionRegistryLite
  ) {
    logger = GloggerApi.getLogger("FindMyWatchHandler")
    // SupervisorJob keeps one failing request coroutine from cancelling the others.
    scope =
      CoroutineScope(coroutineContext + SupervisorJob() + CoroutineName("FindMyWatchHandler"))
    listener = deviceInfo
    messageSender = messageExchange
    GDIFindMyWatchUtil.registerExtensions(registry)
  }

  override fun close(reason: String?) {
    // After this, later requests launch into a cancelled scope, so their bodies and callbacks do
    // not run.
    scope.cancel("FindMyWatchHandler closed")
  }

  override val configuration: Set<Int>
    get() = setOf(configurationId)

  fun findMyWatch(timeoutInSeconds: Int, callback: FindMyCallback) {
    scope.launch {
      // Starts false so an exception during send or parse reports onFailure.
      var succeeded = false
      try {
        val service = FindMyWatchService.newBuilder()
            .setFindRequest(
                FindMyWatchRequest.newBuilder()
                    .setTimeout(timeoutInSeconds)
            )
            .build()
        val response = messageSender.sendRequest(GDIFindMyWatchUtil.createSmart(service))
        val responseMessage = GDIFindMyWatchUtil.parseService(response)
        // Only an explicit ERROR status in the find response counts as a failure
        succeeded =
          responseMessage == null || !responseMessage.hasFindResponse() || responseMessage.getFindResponse()
              ?.getStatus() !== ResponseStatus.ERROR
      } catch (e: Exception) {
        logger.error("Failed to send Find My Watch message", e)
      }
      // The callback is guarded separately so an exception it throws is logged instead of ending
      // the coroutine.
      try {
        if (succeeded) {
          callback.onSuccess(listener)
        } else {
          callback.onFailure(listener)
        }
      } catch (e: Exception) {
        logger.error("Error occurred when calling Find My Watch callback", e)
      }
    }
  }

  fun cancelFindMyWatch(callback: CancelCallback) {
    scope.launch {
      var succeeded = false
      try {
        val service = FindMyWatchService.newBuilder()
            .setCancelRequest(FindMyWatchCancelRequest.newBuilder())
            .build()
        val response = messageSender.sendRequest(GDIFindMyWatchUtil.createSmart(service))
        val responseMessage = GDIFindMyWatchUtil.parseService(response)
        // Only an explicit ERROR status in the cancel response counts as a failure
        succeeded = responseMessage == null || !responseMessage.hasCancelResponse() ||
            responseMessage.getCancelResponse()
                ?.getStatus() !== ResponseStatus.ERROR
      } catch (e: Exception) {
        logger.error("Failed to send Cancel Find My Watch message", e)
      }
      try {
        if (succeeded) {
          callback.onCancelSuccess(listener)
        } else {
          callback.onCancelFailure(listener)
        }
      } catch (e: Exception) {
        logger.error("Error occurred when calling Cancel Find My Watch callback", e)
      }
    }
  }

  /**
   * Lets one object receive both find and cancel outcomes.
   */
  interface LegacyCallback : FindMyCallback, CancelCallback

  interface FindMyCallback {
    fun onSuccess(deviceInfo: DeviceInfo?)
    fun onFailure(deviceInfo: DeviceInfo?)
  }

  interface CancelCallback {
    fun onCancelSuccess(deviceInfo: DeviceInfo?)
    fun onCancelFailure(deviceInfo: DeviceInfo?)
  }

  companion object {
    /**
     * Configuration id returned by configuration.
     */
    private var configurationId = 9
  }
}
