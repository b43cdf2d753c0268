/*
 * Answers one ConnectIQHTTPService message from a device: handleRequest picks the single request
 * it carries and runs it. Web and image requests go through open, which sets timeouts and headers
 * on an HttpURLConnection, and then through readBody. The status, headers and body are copied into
 * a response message, and each failure becomes a status value instead of an exception. Sign-in and
 * web page requests are passed to the delegate, and respond wraps each built response for the
 * responder, though the web page request gets none.
 */
package com.garmin.device.ciq.http.handlers

import android.content.Context
import com.garmin.device.ciq.http.rawresourcerequest.RawResourceRequestProcessor
import com.garmin.device.ciq.http.requests.oauth.ConnectIQOAuthRequest
import com.garmin.device.ciq.http.requests.openwebpage.OpenWebPageRequest
import com.garmin.proto.generated.GDIConnectIQHTTPProto.ConnectIQHTTPService
import com.garmin.proto.generated.GDIConnectIQHTTPProto.HTTPResponse
import com.garmin.proto.generated.GDIConnectIQHTTPProto.ImageResponse
import com.garmin.proto.generated.GDIConnectIQHTTPProto.OAuthResponse
import com.garmin.proto.generated.GDIConnectIQHTTPProto.RawResourceRequest
import com.garmin.proto.generated.GDIConnectIQHTTPProto.RawResourceResponse
import com.google.protobuf.ByteString
import jaldaren.JaldaRenDelegate
import jaldaren.proto.JaldaRenProtoUtil
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import org.slf4j.LoggerFactory

/**
 * Serves the Connect IQ service requests other than raw resources: a device app's web request, an image, a
 * sign-in and a web page to open. Each request that expects an answer gets one through [responder].
 */
internal class HttpProtobufRequestHandler(
    private val context: Context,
    private val unitId: Long,
    private val connectionId: String,
    private val service: ConnectIQHTTPService,
    private val delegate: JaldaRenDelegate,
    private val responder: ResponderCompat,
) {
    /**
     * The logger name carries unitId, so log lines from different devices can be told apart.
     */
    private val logger = LoggerFactory.getLogger("CIQReq#HttpProtobufRequestHandler($unitId)")

    fun handleRequest() {
        // The checks run in this order and only the first request found is handled; a message with
        // none of them gets no reply.
        when {
            service.hasJaldaRenHttpRequest() -> handleHttpRequest()
            service.hasJaldaRenImageRequest() -> handleImageRequest()
            service.hasJaldaRenOauthRequest() -> handleOAuthRequest()
            service.hasOpenWebpageNotification() -> handleOpenWebpage()
        }
    }

    private fun handleHttpRequest() {
        val request = service.jaldaRenHttpRequest
        val response = HTTPResponse.newBuilder()
        try {
            val connection = open(request.url, request.method.name, request.headersList)
            try {
                val body = if (request.hasBody()) request.body.toByteArray() else null
                // With a body, opening the output stream starts the connection; without one,
                // connect starts it.
                connection.doOutput = body != null
                if (body != null) connection.outputStream.use { it.write(body) } else connection.connect()
                // Reading responseCode waits for the response, so a slow server surfaces here as
                // SocketTimeoutException.
                val statusCode = connection.responseCode
                val data = readBody(connection, statusCode)
                response.setHttpStatusCode(statusCode)
                for ((key, values) in connection.headerFields) {
                    // The status line is kept under a null key.
                    if (key.isNullOrEmpty()) continue
                    values.filterNot { it.isNullOrEmpty() }.forEach {
                        response.addHeaders(RawResourceResponse.HTTPHeader.newBuilder().setKey(key).setValue(it))
                    }
                }
                // For example, with maxResponseSize 1024 and a 2000-byte body, the status is
                // RESPONSE_TOO_LARGE and no body is sent, while the status code and headers are
                // kept; a null body goes out as OK with no body.
                if (data != null && request.hasMaxResponseSize() && request.maxResponseSize < data.size) {
                    response.setStatus(HTTPResponse.ResponseStatus.RESPONSE_TOO_LARGE)
                } else {
                    response.setStatus(HTTPResponse.ResponseStatus.OK)
                    data?.let { response.setBody(ByteString.copyFrom(it)) }
                }
            } finally {
                connection.disconnect()
            }
        } catch (e: SocketTimeoutException) {
            logger.error("", e)
            response.setStatus(HTTPResponse.ResponseStatus.NETWORK_REQUEST_TIMED_OUT)
        } catch (e: Exception) {
            logger.error("", e)
            response.setStatus(HTTPResponse.ResponseStatus.UNKNOWN)
        }
        // A response is sent on every path, failed ones included, so the device always gets an
        // answer to a web request.
        respond(ConnectIQHTTPService.newBuilder().setJaldaRenHttpResponse(response))
    }

    private fun handleImageRequest() {
        val request = service.jaldaRenImageRequest
        val response = ImageResponse.newBuilder()
        try {
            val connection = open(request.url, "GET", emptyList())
            try {
                val statusCode = connection.responseCode
                val data = readBody(connection, statusCode)
                response.setHttpStatusCode(statusCode)
                response.setStatus(
                    when {
                        // An error status such as 404 gives UNKNOWN even when the error stream had
                        // a body, and so does a 200 with an empty body.
                        statusCode >= 400 || data == null || data.isEmpty() -> ImageResponse.ResponseStatus.UNKNOWN
                        request.hasMaxSize() && request.maxSize < data.size -> ImageResponse.ResponseStatus.IMAGE_TOO_LARGE
                        else -> {
                            // Image data is set only when the status is OK, so responses with the
                            // other statuses go out without data.
                            response.setImageData(ByteString.copyFrom(data))
                            ImageResponse.ResponseStatus.OK
                        }
                    }
                )
            } finally {
                connection.disconnect()
            }
        } catch (e: SocketTimeoutException) {
            logger.error("", e)
            response.setStatus(ImageResponse.ResponseStatus.NETWORK_REQUEST_TIMED_OUT)
        } catch (e: Exception) {
            logger.error("", e)
            response.setStatus(ImageResponse.ResponseStatus.UNKNOWN)
        }
        respond(ConnectIQHTTPService.newBuilder().setJaldaRenImageResponse(response))
    }

    private fun handleOAuthRequest() {
        val request = service.jaldaRenOauthRequest
        // OK here only means startOAuth returned without throwing, not that the user finished
        // signing in.
        val status = try {
            delegate.startOAuth(
                context,
                ConnectIQOAuthRequest(
                    unitId,
                    connectionId,
                    System.currentTimeMillis(),
                    request.appName,
                    request.appId.toByteArray(),
                    request.storeId.toByteArray(),
                    request.initialUrl,
                    request.initialParamsList.associate { it.key to it.value },
                    request.resultUrl,
                    request.resultType,
                    request.resultKeysList.associate { it.key to it.value },
                )
            )
            OAuthResponse.ResponseStatus.OK
        } catch (e: Exception) {
            logger.error("", e)
            OAuthResponse.ResponseStatus.UNKNOWN
        }
        respond(ConnectIQHTTPService.newBuilder().setJaldaRenOauthResponse(OAuthResponse.newBuilder().setStatus(status)))
    }

    private fun handleOpenWebpage() {
        val notification = service.openWebpageNotification
        // The params go into a LinkedHashMap so their order is kept, and with duplicate keys the
        // last value wins; no response is sent for this notification.
        delegate.openWebPage(
            context,
            OpenWebPageRequest(
                notification.url,
                notification.paramsList.associateTo(LinkedHashMap()) { it.key to it.value },
                if (notification.hasAppName()) notification.appName else null,
                System.currentTimeMillis(),
            )
        )
    }

    private fun open(url: String, method: String, headers: List<RawResourceRequest.HTTPHeader>): HttpURLConnection {
        val connection = URL(url).openConnection() as HttpURLConnection
        // Both timeouts are TIMEOUT_MILLIS, 60,000 ms, so a request can wait up to a minute to
        // connect and up to a minute for each read.
        connection.connectTimeout = TIMEOUT_MILLIS
        connection.readTimeout = TIMEOUT_MILLIS
        connection.requestMethod = method
        // Caches are off, so each device request reaches the server.
        connection.useCaches = false
        connection.doInput = true
        RawResourceRequestProcessor.addRequestHeaders(connection, headers, context, LIB_NAME)
        return connection
    }

    /** For 400 and above the error stream is read, which may be missing. */
    private fun readBody(connection: HttpURLConnection, statusCode: Int): ByteArray? =
        if (statusCode < 400) connection.inputStream.use { it.readBytes() }
        else connection.errorStream?.use { it.readBytes() }

    private fun respond(service: ConnectIQHTTPService.Builder) {
        responder.respond(JaldaRenProtoUtil.buildSmartFromBuilder(service))
    }

    private companion object {
        const val TIMEOUT_MILLIS = 60_000
        /**
         * Passed to addRequestHeaders together with each connection's headers.
         */
        const val LIB_NAME = "ciq-http"
    }
}
