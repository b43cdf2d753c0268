/*
 * Handles one raw-resource request from a device. It checks the proto request, then either takes a
 * result already produced by a RequestDelegate or runs the HTTP call itself. It turns the status,
 * headers and body into a RawResourceResponse and sends it back through the ProtobufResponder.
 * runRequest drives the flow, and checkPrerequisites must succeed first because it fills url and
 * method. buildResponse picks the response status and may hand the body to DataTransferService
 * instead of inlining it. respond sends asynchronously and reports the outcome to the delegate's
 * onResult when one is passed.
 */
package com.garmin.device.ciq.http.rawresourcerequest

import android.content.Context
import android.net.ConnectivityManager
import app.ciq.http.RequestDelegate
import app.protocol.ProtobufResponder
import app.useragent.AppUserAgent
import com.garmin.device.datatransfer.DataTransferException
import com.garmin.device.datatransfer.DataTransferService
import com.garmin.gfdi.protobuf.ProtobufException
import com.garmin.proto.generated.GDIConnectIQHTTPProto.ConnectIQHTTPService
import com.garmin.proto.generated.GDIConnectIQHTTPProto.RawResourceRequest
import com.garmin.proto.generated.GDIConnectIQHTTPProto.RawResourceResponse
import com.garmin.proto.generated.GDIDataTypes.DataTransferItem
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import com.google.protobuf.ByteString
import jaldaren.proto.JaldaRenProtoUtil
import java.io.BufferedOutputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.SocketTimeoutException
import java.net.URL
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * Each instance serves the single request given at construction, and url and method are filled
 * from it during runRequest.
 */
class RawResourceRequestProcessor(
  private val appContext: Context,
  private val dataTransfer: DataTransferService,
  private val request: RawResourceRequest,
  private val responder: ProtobufResponder,
  private val deviceID: Long,
  private val libName: String,
) {
  private val logTag = "CIQReq#RawResourceRequestProcessor($deviceID}"
  /**
   * The logger and the coroutine scope are both lazy, so neither is created until first use.
   */
  private val loggerLazy = lazy { LoggerFactory.getLogger(logTag) }
  /**
   * SupervisorJob keeps a failing respond coroutine from cancelling other coroutines launched in
   * the same scope.
   */
  private val coroutineScopeLazy =
    lazy { CoroutineScope(CoroutineName(logTag) + Dispatchers.IO + SupervisorJob()) }

  private val logger: Logger
    get() = loggerLazy.value
  private val coroutineScope: CoroutineScope
    get() = coroutineScopeLazy.value

  /**
   * url and method are lateinit, so reading them before checkPrerequisites assigns them throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var url: URL
  private lateinit var method: String

  /**
   * Checks run in order and the first failure logs and returns false; method is assigned before
   * the url is checked, so it may be set even when the function returns false.
   */
  private fun checkPrerequisites(): Boolean {
    if (!request.hasMethod()) {
      logger.error("proto msg HTTP method not set")
      return false
    }
    method = request.method.name

    if (!request.hasUrl()) {
      logger.error("proto msg url not set")
      return false
    }
    try {
      url = URL(request.url)
    } catch (e: MalformedURLException) {
      logger.error("proto msg invalid url ${request.url}")
      return false
    }

    // Only a connected active network is required here; whether the server can actually be reached
    // is not tested.
    val cm = appContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    if (cm.activeNetworkInfo != null && cm.activeNetworkInfo!!.isConnected) {
      // we have internet connection!
    } else {
      logger.warn("no network connection")
      return false
    }

    return true
  }

  private fun applyRequestHeaders(connection: HttpURLConnection) {
    val headersList = request.headersList
    addRequestHeaders(connection, headersList, appContext, libName)
  }

  /**
   * Returns once the response is built and respond has launched its send, possibly before
   * responder.respond has finished.
   */
  suspend fun runRequest(customRequest: RequestDelegate?) {
    withContext(Dispatchers.IO) {
      // The fields url and method are set only here, so this must pass before they are read. On
      // failure onResult is not passed to respond.
      if (!checkPrerequisites()) {
        val response = buildStatusResponse(RawResourceResponse.ResponseStatus.UNKNOWN)
        respond(response, null)

        return@withContext
      }

      var httpConnection: HttpURLConnection? = null
      var output: OutputStream? = null

      var resultFunc: ((Result<Unit>) -> Unit)? = null

      try {
        val response =
          if (customRequest != null && customRequest.isSuccessful) {
            // Flattens the delegate's key/value pairs into lists, so two "Set-Cookie" entries
            // become one key holding two values, matching the shape of
            // HttpURLConnection.headerFields.
            val mapOfLists = mutableMapOf<String, MutableList<String>>()

            customRequest.headers?.let {
              for ((key, value) in it) {
                if (mapOfLists[key] == null) {
                  mapOfLists[key] = mutableListOf(value)
                } else {
                  mapOfLists[key]?.add(value)
                }
              }
            }

            // Assigned before buildResponse so that an exception thrown while building (for
            // example a DataTransferException) still reaches onResult through the catch
            // blocks below.
            resultFunc = customRequest::onResult

            val built = buildResponse(customRequest.body, customRequest.statusCode, mapOfLists, resultFunc)
            // a data transfer reports the result through its own callback
            if (built.hasXferData()) {
              // The send callback built in buildResponse invokes onResult itself, so
              // respond must not invoke it a second time.
              resultFunc = null
            }
            built
          } else {
            val conn =
              FirebasePerfUrlConnection.instrument(url.openConnection()) as HttpURLConnection

            httpConnection = conn

            // Proto timeouts are in seconds and HttpURLConnection expects milliseconds, so 30
            // becomes 30000; when the field is absent the default is 60 seconds.
            httpConnection.connectTimeout = if (request.hasConnectionTimeoutSeconds()) request.connectionTimeoutSeconds * 1000 else 60_000
            httpConnection.readTimeout = if (request.hasReadTimeoutSeconds()) request.readTimeoutSeconds * 1000 else 60_000

            applyRequestHeaders(httpConnection)

            // Form parts take precedence over body, and body over rawBody; when none is present no
            // body is sent.
            val body: ByteArray? =
              if (request.formsCount > 0) {
                // MultipartFormDataRetriever takes deviceID and dataTransfer, and a
                // DataTransferException raised from it is caught below as
                // DATA_TRANSFER_ITEM_FAILURE.
                val multipartFormDataRetriever = MultipartFormDataRetriever(request, dataTransfer, deviceID)
                val payload = multipartFormDataRetriever.run()
                httpConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + multipartFormDataRetriever.boundary)
                httpConnection.setRequestProperty("Content-Length", payload.size.toString())

                payload
              } else {
                if (request.hasBody()) {
                  request.body.toByteArray()
                } else if (request.hasRawBody()) {
                  request.rawBody.toByteArray()
                } else {
                  null
                }
              }

            httpConnection.requestMethod = method
            httpConnection.useCaches = false
            httpConnection.doInput = true
            // doOutput is enabled only when there is a body to write.
            httpConnection.doOutput = body != null

            logger.debug("${httpConnection.requestMethod}: ${httpConnection.url.redactUrl()}")

            // Opening the output stream connects implicitly, so connect() is only needed without a
            // body. output is set to null after close so the finally block does not close it
            // again.
            if (body != null) {
              output = BufferedOutputStream(httpConnection.getOutputStream())
              output.write(body)
              output.close()
              output = null
            } else {
              httpConnection.connect()
            }

            val statusCode = httpConnection.getResponseCode()

            // Status 400 and above is read from errorStream, which may be null. buildResponse then
            // receives null and returns UNKNOWN with the HTTP code still set.
            val resourceData =
              if (statusCode < 400) httpConnection.inputStream.use { it.readBytes() }
              else httpConnection.errorStream?.use { it.readBytes() }

            // No result callback applies on this path because there is no delegate to notify.
            buildResponse(resourceData, statusCode, httpConnection.headerFields, null)
          }

        respond(response, resultFunc)
      } catch (e: DataTransferException) {
        logger.error("data transfer failed", e)

        val response = buildStatusResponse(RawResourceResponse.ResponseStatus.DATA_TRANSFER_ITEM_FAILURE)
        respond(response, resultFunc, e)
      } catch (e: SocketTimeoutException) {
        logger.error("", e)

        val response = buildStatusResponse(RawResourceResponse.ResponseStatus.NETWORK_REQUEST_TIMED_OUT)
        respond(response, resultFunc, e)
      } catch (e: Throwable) {
        logger.error("", e)

        val response = buildStatusResponse(RawResourceResponse.ResponseStatus.UNKNOWN)
        respond(response, resultFunc, e)
      } finally {
        // Closes the stream only if an exception interrupted the write, and always disconnects a
        // connection that was opened.
        output?.close()
        httpConnection?.disconnect()
      }
    }
  }

  /**
   * Outcome mapping: OK with no exception gives success; an exception gives failure with that
   * exception; any other status, such as FILE_TOO_LARGE, gives failure with a Throwable whose
   * message is the status name. A ProtobufException while building or sending also gives failure.
   */
  private fun respond(
    builder: RawResourceResponse.Builder,
    resultFunc: ((Result<Unit>) -> Unit)? = null,
    e: Throwable? = null
  ) {
    coroutineScope.launch {
      try {
        val smartMessage = JaldaRenProtoUtil.buildSmartFromBuilder(ConnectIQHTTPService.newBuilder().setRawResourceResponse(builder))

        responder.respond(smartMessage)

        if (resultFunc != null) {
          if (e == null && builder.status == RawResourceResponse.ResponseStatus.OK) {
            resultFunc(Result.success(Unit))
          } else if (e != null) {
            resultFunc(Result.failure(e))
          } else {
            resultFunc(Result.failure(Throwable(builder.status.name)))
          }
        }
      } catch (e: ProtobufException) {
        logger.error("failed to send response", e)
        resultFunc?.invoke(Result.failure(e))
      }
    }
  }

  /**
   * The resulting builder carries only a status and no HTTP status code.
   */
  private fun buildStatusResponse(status: RawResourceResponse.ResponseStatus): RawResourceResponse.Builder {
    return RawResourceResponse.newBuilder().setStatus(status)
  }

  /**
   * resultFunc is only used when the body goes through a data transfer; in every other case it is
   * ignored here.
   */
  private fun buildResponse(
      resourceData: ByteArray?,
      statusCode: Int,
      headersMap: Map<String, List<String>>?,
      resultFunc: ((Result<Unit>) -> Unit)? = null
  ): RawResourceResponse.Builder {
    val responseBuilder = RawResourceResponse.newBuilder().setHttpStatusCode(statusCode)

    if (headersMap != null) {
        for ((key, values) in headersMap) {
            // Skips null or empty keys, such as the null key that HttpURLConnection.headerFields
            // uses for the status line, and skips empty values.
            if (key.isNullOrEmpty()) continue
            if (values == null) continue

            for (value in values) {
                if (value.isNullOrEmpty()) continue

                val header = RawResourceResponse.HTTPHeader.newBuilder()
                        .setKey(key)
                        .setValue(value)
                responseBuilder.addHeaders(header)
            }
        }
    }

    // An empty or missing body yields UNKNOWN even for a 2xx code, but the headers and HTTP code
    // are kept.
    if (resourceData == null || resourceData.isEmpty()) {
        logger.debug("server response $statusCode")

       return responseBuilder.setStatus(RawResourceResponse.ResponseStatus.UNKNOWN)
    }

    // The limit is inclusive: with maxSize 1000, a 1000-byte body passes and a 1500-byte body
    // gives FILE_TOO_LARGE.
    if (request.hasMaxSize() && request.maxSize < resourceData.size) {
        logger.warn("server response $statusCode, but body ${resourceData.size} bytes > max allowed ${request.maxSize}")

        return responseBuilder.setStatus(RawResourceResponse.ResponseStatus.FILE_TOO_LARGE)
    }

    logger.debug("server response $statusCode")

    responseBuilder.setStatus(RawResourceResponse.ResponseStatus.OK)

    // The body is sent separately through DataTransferService. The response carries empty
    // resourceData plus a transfer item with the size and the id returned by send, and the send
    // callback forwards its result to resultFunc.
    if (request.hasUseDataXfer() && request.useDataXfer) {
        val id = dataTransfer.send(resourceData, { result ->
            val error = result.exceptionOrNull()

            if (error == null) {
                logger.debug("data transfer complete")
            } else {
                logger.error("data transfer failed", error)
            }

            resultFunc?.invoke(result)
        })

        responseBuilder.setResourceData(ByteString.EMPTY)
        responseBuilder.setXferData(DataTransferItem.newBuilder()
                .setSize(resourceData.size)
                .setId(id))

        return responseBuilder
    }
    responseBuilder.setResourceData(ByteString.copyFrom(resourceData))

    return responseBuilder
  }

  companion object {
    /**
     * Each entry is matched as a substring of the URL path in redactUrl.
     */
    private val REDACTED_PATHS = setOf("appsLibraryExternalServices", "appsLibraryProcessServices", "appsLibraryBusinessServices")

    /**
     * Removes non-ASCII characters from the http.agent system property and returns an empty string
     * when the property is unset.
     */
    fun getDefaultUserAgent(): String {
      val system = System.getProperty("http.agent")

      return system?.let {
        it.replace("[^\\p{ASCII}]".toRegex(), "")
      } ?: ""
    }

    /**
     * addRequestProperty appends rather than replaces, so duplicate keys in headersList are all
     * sent.
     */
    fun addRequestHeaders(
      httpConnection: HttpURLConnection,
      headersList: List<RawResourceRequest.HTTPHeader>,
      appContext: Context,
      libName: String,
    ) {
      for (header in headersList) {
        if (header.key.equals("Browser-Agent", ignoreCase = true)) {
          // A Browser-Agent header with a blank value is replaced by the default agent; a
          // non-blank one is sent unchanged.
          if (header.value.isNullOrBlank()) {
            httpConnection.addRequestProperty("Browser-Agent", getDefaultUserAgent())

            continue
          }
        }
        httpConnection.addRequestProperty(header.key, header.value)
      }

      // Only an exact-case "User-Agent" key counts here, so a caller header spelled "user-agent"
      // still gets this one set as well.
      if (headersList.none { it.key == "User-Agent" }) {
        // Let's spice up the request with our own signature
        httpConnection.setRequestProperty("User-Agent", AppUserAgent.getAppIdentifier(appContext))
      }

      // apply our custom user agent
      try {
        // Any failure while building the custom agent is swallowed, and the x-garmin-user-agent
        // header is then omitted.
        val userAgent = AppUserAgent.buildUserAgent(appContext, libName, "4.3.0")
        httpConnection.setRequestProperty("x-garmin-user-agent", userAgent)
      } catch (t: Throwable) {
        // best effort
      }
    }

    fun URL.redactUrl(): String {
      return if (REDACTED_PATHS.any { path.contains(it) }) {
        "$host/****"
      } else {
        toString()
      }
    }
  }
}
