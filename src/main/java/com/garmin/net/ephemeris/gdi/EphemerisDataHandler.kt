/*
 * Answers a device's ephemeris (5019) and EPO (5028) queries by fetching data from a server and
 * relaying it over the device transport. start must run first: it stores the transport, device
 * info and request headers and creates the EPO segment sender that the other methods dereference
 * with !!. Each incoming query is parsed and acknowledged on an IO coroutine, then checked against
 * a process-wide rate limit, then sent to the server as one blocking request. Every failure along
 * that path ends in a timeout message to the device. A 429 reply blocks all instances from calling
 * the server for six hours.
 */
package com.garmin.net.ephemeris.gdi

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.util.Base64
import app.io.binary.ByteFileWriter
import app.io.binary.ByteFormatter
import app.io.binary.writeUInt16
import app.io.binary.writeUInt8
import ch.qos.logback.classic.Logger
import com.garmin.android.library.mobileauth.model.GarminEnvironment
import com.garmin.ephemeris.GcsEphemerisApi
import com.garmin.ephemeris.MtkData
import com.garmin.gfdi.ResponseStatus
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers
import ephemeris.EphemerisDataRequest
import ephemeris.EphemerisHandlers
import ephemeris.EpoDataRequest
import ephemeris.EpoDataRequestResponse
import ephemeris.GpsEphemerisResponse
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.logging.GloggerApi
import util.ResultCallback
import gfdi.messaging.DeviceFeatureHandler
import gfdi.messaging.DeviceInfo
import gfdi.messaging.MessageHandler
import gfdi.messaging.MessageTransport
import gfdi.messaging.ResponseAwaiter
import java.io.ByteArrayOutputStream
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone
import java.util.concurrent.atomic.AtomicLong

/**
 * Handles the GFDI ephemeris (5019) and EPO (5028) data queries of a device: the data is
 * requested from the GCS server and sent back to the device.
 * @param appContext platform [Context] that handler can use, if needed.
 * @param delegate [EphemerisHandlers.AuthDelegate] that provides authorization, network state and environment.
 * @param deviceInfo contains info about the device.
 */
@SuppressLint("SimpleDateFormat")
class EphemerisDataHandler(
        private val appContext: Context,
        private val delegate: EphemerisHandlers.AuthDelegate,
        deviceInfo: DeviceInfo)
    : DeviceFeatureHandler, MessageHandler {

    /**
     * Blocks server calls for 6 hours after the server answered 429.
     */
    object RateLimiter {
        /**
         * Stores an end time six hours after the current instant in the shared AtomicLong. Every
         * handler instance then sees the limit through isRateLimited. For example, a 429 at 10:00
         * UTC blocks calls until 16:00 UTC. A later 429 overwrites the end time rather than
         * extending it.
         */
        internal fun applyRateLimit(reason: String) {
            val cal = getUtcCalendar()
            cal.add(Calendar.HOUR, 6)
            val until = cal.timeInMillis
            rateLimitUntil.set(until)
            logger.warn("enforceRateLimiting: $reason -> next allowable server call in 6 hours (${formatRateLimitTimestamp()})")
        }

        /**
         * The UTC zone does not change timeInMillis, which is epoch-based, so comparisons against
         * rateLimitUntil do not depend on the zone.
         */
        fun getUtcCalendar(): Calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"))

        /**
         * Formats with the JVM default time zone, so the logged time can differ from the UTC used
         * to compute it.
         */
        fun formatRateLimitTimestamp(): String =
                SimpleDateFormat("MMM-d;hh:mm:ssa z").format(rateLimitUntil.get())

        /**
         * Synchronized on RateLimiter, so at most one caller clears an expired limit.
         * applyRateLimit is not synchronized and writes the AtomicLong directly.
         */
        @Synchronized
        fun isRateLimited(): Boolean {
            val until = rateLimitUntil.get()
            // RATE_LIMIT_NONE (-1) means no limit has been set, or the last one has expired.
            if (until == RATE_LIMIT_NONE) return false

            return if (getUtcCalendar().timeInMillis < until)
                true
            else {
                // Expiry is detected lazily: the first check at or after the end time resets the
                // value to RATE_LIMIT_NONE and logs once. Later checks return false immediately.
                rateLimitUntil.set(RATE_LIMIT_NONE)
                logger.warn("rate limit no longer in effect")
                false
            }
        }
    }

    /**
     * SupervisorJob keeps one failed request coroutine from cancelling the others. Dispatchers.IO
     * suits the blocking execute() calls and file writes done inside these coroutines.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob(null) + CoroutineName("EphemerisDataHandler"))
    /**
     * Read from the constructor's deviceInfo on first use, not from the deviceInfo field that
     * start assigns later. The log helpers and the rate-limit reasons force it.
     */
    private val unitId by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { deviceInfo.unitId }

    /**
     * The environment is read once, on first use, so later environment changes do not change the
     * host. TEST maps to the test host, both China environments share one host, and every other
     * environment uses the default host.
     */
    private val gcsBaseUrl: String by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        when (delegate.getEnvironment()) {
            GarminEnvironment.TEST -> "https://api.gcs-test.example"
            GarminEnvironment.CHINA, GarminEnvironment.CHINA_TEST -> "https://api.gcs-cn.example"
            else -> "https://api.gcs.example"
        }
    }
    /**
     * Headers built in start. Both server requests use queryParams!!, so they throw, and end in a
     * timeout, if start has not run.
     */
    private var queryParams: Map<String, String>? = null
    /**
     * Set in start. Replies, timeouts and EPO segments all go through it with !!.
     */
    private var messenger: MessageTransport? = null
    private var deviceInfo: DeviceInfo? = null
    /**
     * Created in start with the transport's protocol version. close and the EPO segment path
     * require it to be non-null.
     */
    private var epoDataSender: EphemerisEPODataSender? = null

    companion object {
        private val logger: Logger = GloggerApi.getLogger(EphemerisDataHandler::class.java.simpleName)
        private const val RATE_LIMIT_NONE = -1L
        /**
         * Lives in the companion, so one rate limit is shared by every EphemerisDataHandler in the
         * process.
         */
        private val rateLimitUntil = AtomicLong(RATE_LIMIT_NONE)
    }

    /**
     * Sends the messages of the [EphemerisEPODataSender] to the device and passes back the reply.
     */
    inner class EphemerisEPODataSourceDelegate : EphemerisEPODataSender.MessageSender {
        /**
         * Runs asynchronously on the handler's scope. A thrown send is reported to the listener as
         * null, so the sender receives a null result instead of an exception.
         */
        override fun sendMessage(messageType: Int, payload: ByteArray, listener: ResultCallback<ByteArray>) {
            scope.launch {
                try {
                    val msg = messenger!!.sendMessage(messageType, payload)
                    listener.accept(msg as ByteArray?)
                } catch (e: Exception) {
                    logError("EphemerisEPODataSourceDelegate.send", "", e)
                    listener.accept(null)
                }
            }
        }
    }

    /**
     * Sends a timeout message for an EPO data query (5028) to the device.
     */
    private fun sendTimeout() = sendTimeoutOfType(5028)

    /**
     * Sends message 5021 whose two-byte payload is the query type being abandoned, for example
     * 5028 for EPO or 5019 for ephemeris. It launches on GlobalScope, and the try/catch inside the
     * coroutine logs any failure, including a null transport.
     */
    private fun sendTimeoutOfType(type: Int) {
        GlobalScope.launch {
            try {
                logDebug("sendTimeout", type.toString())
                val payload = ByteArray(2)
                payload.writeUInt16(0, type)
                messenger!!.sendMessage(5021, payload)
            } catch (e: Exception) {
                logError("sendTimeout", "failed to send type [$type]", e)
            }
        }
    }

    /**
     * Treats a null or blank token as an error. Both request methods catch it and reply with the
     * matching timeout instead of calling the server.
     */
    @Throws(Exception::class)
    private fun getAccessToken(): String {
        val token = delegate.getAccessToken()
        if (token.isNullOrBlank())
            throw Exception("null or blank oAuth2 access token")
        return token
    }

    override fun getConfiguration(): Set<Int> = setOf(28)

    /**
     * Only the two message types registered in start are expected here. Anything else is logged
     * and dropped without a reply.
     */
    override fun onMessageReceived(messageType: Int, payload: ByteArray, responder: ResponseAwaiter) {
        when (messageType) {
            5028 -> processEphemerisEPORequest(payload, responder)
            5019 -> processEphemerisRequest(payload, responder)
            else -> logWarn("onMessageReceived", "ignore, not ephemeris...")
        }
    }

    /**
     * Headers combine the app version (or "unknown" when package info gives none), the device
     * software version, the product number and unitId. An active rate limit is only logged here,
     * because setup still completes.
     */
    override fun start(deviceInfo: DeviceInfo, messenger: MessageTransport) {
        val version = appContext.packageManager?.getPackageInfo(appContext.packageName, 0)?.versionName
                ?: "unknown"
        val headers = GcsEphemerisApi.buildHeaders(
                version,
                deviceInfo.softwareVersion.toString(),
                deviceInfo.productNumber.toString(),
                unitId.toString())
        logDebug("start", headers.toString())
        if (RateLimiter.isRateLimited())
            logWarn("start", "rate limit in effect until ${RateLimiter.formatRateLimitTimestamp()}")
        this.queryParams = headers

        // Handlers are registered before messenger and deviceInfo are assigned. A query arriving
        // in between would run on a coroutine whose !! dereferences could still see null.
        messenger.registerHandler(5028, this)
        messenger.registerHandler(5019, this)
        this.messenger = messenger
        this.deviceInfo = deviceInfo

        epoDataSender = EphemerisEPODataSender(
                messenger.getProtocolVersion(), EphemerisEPODataSourceDelegate(), logger)
    }

    /**
     * Discards any queued EPO segments for the connection. epoDataSender!! throws if start never
     * ran.
     */
    override fun close(connectionId: String) {
        logDebug("close", "")
        epoDataSender!!.reset()
    }

    private fun sendEpoData(gpsHours: Long, file: File) {
        logDebug("sendGpsEphemerisEpoData", "gpsHours=$gpsHours, file=${file.absolutePath}")
        // The file is handed to the sender with its GPS hour. The completion callback only logs
        // failures.
        epoDataSender!!.sendFile(gpsHours, file, { onEpoDataSent(file, it) })
    }

    /**
     * Logs a failure to send an EPO segment file.
     */
    private fun onEpoDataSent(file: File, failure: EphemerisEPODataSender.Failure?) {
        // A null failure means success and is not logged.
        if (failure != null) logError("sendGpsEphemerisEpoData", "${failure.name} for file [${file.absolutePath}]")
    }

    private fun queueEpoData(connectionId: String, mtkDataList: List<MtkData>) {
        // Normalizes the connection id into a file-name prefix, for example "AA:BB:CC" becomes
        // "aabbcc".
        val deviceId = connectionId.lowercase().replace(":", "")
        val downloadDir = File(appContext.filesDir, "downloads")
        if (!downloadDir.exists()) {
            downloadDir.setWritable(true)
            downloadDir.setReadable(true)
            // Without the directory no segment can be written, so the whole EPO query is abandoned
            // with a single timeout before any segment is sent.
            if (!downloadDir.mkdirs()) {
                logError("queueEpoData", "failed to create 'downloads' directory on Android device ${Build.MANUFACTURER}, ${Build.BRAND}, ${Build.MODEL}, OS ver ${Build.VERSION.SDK_INT}, sending timeout msg to Acme device")
                sendTimeout()
                return
            }
        }

        val size = mtkDataList.size
        var byteCount = 0L
        // Segments are processed in server order, and each is written to its own file before being
        // queued. One failed write does not stop the remaining segments.
        mtkDataList.forEachIndexed { idx, mtkData ->
            val data = mtkData.data
            val gpsHours = mtkData.gpsHours
            // For example, prefix "aabbcc" and GPS hour 1234 give "aabbcc_hours1234_epo.tmp". A
            // repeated hour reuses the same file name.
            val file = File(downloadDir, "${deviceId}_hours${gpsHours}_epo.tmp")
            file.setWritable(true)
            file.setReadable(true)
            val absPath = file.absolutePath
            // Invalid Base64 throws out of this loop into requestEpo's catch, which sends a
            // timeout. Segments queued before that point stay queued.
            val dataBytes: ByteArray = Base64.decode(data, Base64.DEFAULT)
            byteCount += dataBytes.size

            // The false argument is passed on every write, so leftover files from an earlier query
            // are reused by name.
            if (ByteFileWriter.writeBytesToFile(dataBytes, file, false)) {
                logDebug("queueEpoData", "mtkData idx [$idx] of $size has ${dataBytes.size} bytes (cumulative $byteCount)")
                sendEpoData(gpsHours, file)
            } else {
                logError("queueEpoData", "failed to write mtkData idx [$idx] of $size to [$absPath], sending empty segment msg to device")
                // For a segment whose file could not be written, a start message is sent in its
                // place and no file is queued.
                epoDataSender!!.sendStartMessage()
            }
        }
        logDebug("queueEpoData", "$size segment files totaling $byteCount bytes")
    }

    /**
     * Checks run in a fixed order: access token, then network, then one blocking server call. Any
     * early failure replies with a 5019 timeout and makes no request.
     */
    private fun requestEphemeris(mid: String, userName: String, password: String, hasRetryOccurred: Boolean = false) {
        val accessToken = try {
            getAccessToken()
        } catch (e: Exception) {
            logWarn("requestGpsEphemeris", "${e.message}, sending timeout msg to device")
            sendEphemerisQueryTimeout()
            return
        }

        if (!delegate.isNetworkAvailable(appContext)) {
            logWarn("requestGpsEphemeris", "no network connection, sending timeout msg to device")
            sendEphemerisQueryTimeout()
            return
        }

        try {
            // execute() blocks the calling IO coroutine until the server answers or throws. A
            // thrown exception reaches the outer catch and becomes a timeout.
            with(
                    GcsEphemerisApi.fetchRxNetworksData(
                            appContext, gcsBaseUrl, accessToken, mid, userName, password,
                            queryParams!!
                    ).execute()
            ) {
                val code = this.code()
                // A body that is missing or has zero bytes is treated like a failed call, so the
                // device never receives an empty data message.
                if (code in 200..300) {
                    val bytes = this.body()
                    if (bytes == null) {
                        logError(
                                "requestGpsEphemeris",
                                "server response [$code] but body is null, sending timeout msg to device"
                        )
                        sendEphemerisQueryTimeout()
                    } else if (bytes.isEmpty()) {
                        logError(
                                "requestGpsEphemeris",
                                "server response [$code] but body is empty, sending timeout msg to device"
                        )
                        sendEphemerisQueryTimeout()
                    } else {
                        sendGpsEphemerisData(bytes)
                    }
                } else if (code == 401) { // unauthorized
                    // Retries at most once. After refreshAuthentication the call recurses with
                    // hasRetryOccurred set to true, so a second 401 ends in a timeout instead of
                    // looping.
                    if (hasRetryOccurred) {
                        logWarn(
                                "requestGpsEphemeris",
                                "no oAuth2IT credential (after attempted refresh), sending timeout msg to device"
                        )
                        sendEphemerisQueryTimeout()
                    } else {
                        delegate.refreshAuthentication()
                        requestEphemeris(mid, userName, password, true)
                    }
                } else if (code == 429) { // too many requests
                    // A 429 starts the shared six-hour limit, so later queries from any device are
                    // refused locally until it expires.
                    RateLimiter.applyRateLimit("requestGpsEphemeris($unitId)")
                    sendEphemerisQueryTimeout()
                } else {
                    logError("requestGpsEphemeris",
                            "server response [$code], sending timeout msg to device")
                    sendEphemerisQueryTimeout()
                }
            }
        } catch (e: Exception) {
            logError("requestGpsEphemeris", "sending timeout msg to device", e)
            sendEphemerisQueryTimeout()
        }
    }

    /**
     * Follows the same token, network, request, 401-retry and 429 steps as requestEphemeris, but
     * its failures send the 5028 timeout.
     */
    private fun requestEpo(connectionId: String, gpsHours: LongArray, hasRetryOccurred: Boolean = false) {
        val accessToken = try {
            getAccessToken()
        } catch (e: Exception) {
            logWarn("requestGpsEphemerisEpo", "${e.message}, sending timeout msg to device")
            sendTimeout()
            return
        }

        if (!delegate.isNetworkAvailable(appContext)) {
            logWarn("requestGpsEphemerisEpo", "no network connection, sending timeout msg to device")
            sendTimeout()
            return
        }

        try {
            // Only the number of requested hours is sent to the server. Each returned MtkData
            // carries its own gpsHours, which names its file.
            with(
                    GcsEphemerisApi.fetchSegments(
                            appContext, gcsBaseUrl, accessToken, gpsHours.size,
                            queryParams!!
                    ).execute()
            ) {
                val code = this.code()
                if (code in 200..300) {
                    val data = this.body()
                    if (data == null) {
                        logError(
                                "requestGpsEphemerisEpo",
                                "server response [$code] but server returned null mtkData, sending timeout msg to device"
                        )
                        sendTimeout()
                    } else if (data.size == gpsHours.size) {
                        queueEpoData(connectionId, data)
                    } else {
                        logError(
                                "requestGpsEphemerisEpo",
                                "server response [$code] but mtkData count [${data.size}] does not match device requested count [${gpsHours.size}], sending timeout msg to device"
                        )
                        sendTimeout()
                    }
                } else if (code == 401) { // unauthorized
                    if (hasRetryOccurred) {
                        logWarn(
                                "requestGpsEphemerisEpo",
                                "no oAuth2IT credential (after attempted refresh), sending timeout msg to device"
                        )
                        sendTimeout()
                    } else {
                        delegate.refreshAuthentication()
                        requestEpo(connectionId, gpsHours, true)
                    }
                } else if (code == 429) { // too many requests
                    RateLimiter.applyRateLimit("requestGpsEphemerisEpo($unitId)")
                    sendTimeout()
                } else {
                    logError("requestGpsEphemerisEpo", "server response [$code], sending timeout msg to device")
                    sendTimeout()
                }
            }
        } catch (e: Exception) {
            logError("requestGpsEphemerisEpo", "sending timeout msg to device", e)
            sendTimeout()
        }
    }

    /**
     * Replies in two stages: first an immediate ACK announcing the segment count and timeout, then
     * the data or a timeout message once the server has answered.
     */
    private fun processEphemerisEPORequest(payload: ByteArray, responder: ResponseAwaiter) {
        this.scope.launch {
            val msg = try {
                EpoDataRequest(payload)
            } catch (e: Exception) {
                logError("processEphemerisEPORequest", "failed to parse 'GpsEphemerisEpoDataRequestMessage'", e)
                null
            }

            // An unparsable request is answered with LENGTH_ERROR and no server call is made.
            if (msg == null) {
                try {
                    responder.awaitStatus(ResponseStatus.LENGTH_ERROR)
                } catch (e: Exception) {
                    logError("processEphemerisEPORequest", "failed to send response", e)
                }
                return@launch
            }

            try {
                logDebug("processEphemerisEPORequest", msg.toString())
                val response = EpoDataRequestResponse()
                response.setStatus((-128).toByte())
                // Tells the device how many segments to expect, one per requested GPS hour.
                response.setTotalDataMsgs(msg.gpsHoursCount)
                response.setTimeout(300)
                responder.awaitResponse(ResponseStatus.ACK, response.data)
            } catch (e: Exception) {
                logError("processEphemerisEPORequest", "failed to send response", e)
                // If the ACK itself cannot be delivered, the query is dropped without a server
                // call.
                return@launch
            }

            val gpsHours = msg.gpsHours
            if (gpsHours == null) {
                logError("processEphemerisEPORequest", "'msg.gpsHours' (segments) is null, sending timeout msg to device")
                sendTimeout()
                return@launch
            }

            // The rate limit is checked after the ACK, so the device is still told a reply is
            // coming, and the reply is then a timeout.
            if (RateLimiter.isRateLimited()) {
                logWarn("processEphemerisEPORequest", "rate limit in effect, sending timeout msg to device")
                sendTimeout()
                return@launch
            }

            try {
                // deviceInfo!! relies on start having run. The connection id becomes the segment
                // file-name prefix.
                requestEpo(deviceInfo!!.connectionId, gpsHours)
            } catch (e: Exception) {
                logError("processEphemerisEPORequest", "callback failed", e)
            }
        }
    }

    /**
     * Follows the same ACK-first pattern as the EPO query. The response also reports whether the
     * requested format is supported.
     */
    private fun processEphemerisRequest(payload: ByteArray, responder: ResponseAwaiter) {
        this.scope.launch {
            val msg = try {
                EphemerisDataRequest(payload)
            } catch (e: Exception) {
                logError("processEphemerisRequest", "failed to parse 'GpsEphemerisDataRequestMessage'", e)
                null
            }

            if (msg == null) {
                try {
                    responder.awaitStatus(ResponseStatus.LENGTH_ERROR)
                } catch (e: Exception) {
                    logError("processEphemerisRequest", "failed to send response", e)
                }
                return@launch
            }

            // 0 when the requested format is supported, 1 otherwise
            val dataAvailable = if (msg.format == 0)
                0
            else
                1

            if (msg.format == 0)
                logDebug("processEphemerisRequest", msg.toString())
            else
                logWarn("processEphemerisRequest", "rStatus 'GPS_EPHEMERIS_DATA_FORMAT_NOT_SUPPORTED_ERROR'")

            try {
                val response = GpsEphemerisResponse()
                response.setResponse((-128).toByte())
                response.setDataAvailable(dataAvailable.toByte())
                response.setTotalDataMsgs(msg.getPgpsFlag())
                response.setTimeout(300)
                responder.awaitResponse(ResponseStatus.ACK, response.data)
            } catch (e: Exception) {
                logError("processEphemerisRequest", "failed to send response", e)
                return@launch
            }

            // For an unsupported format the ACK has already reported no data, so no server request
            // or timeout message follows.
            if (dataAvailable != 0)
                return@launch

            val mid = msg.mid
            val userName = msg.userName
            val password = msg.password

            // All three credential fields are required before contacting the server. Any null ends
            // the query with a 5019 timeout.
            if (mid == null || userName == null || password == null) {
                logError("processEphemerisRequest", "'msg.mid', 'msg.userName', or 'msg.password' is null, sending timeout msg to device")
                sendEphemerisQueryTimeout()
                return@launch
            }

            // Checked only after the credentials are validated and the ACK is sent, so a
            // rate-limited query still gets its ACK and then a timeout.
            if (RateLimiter.isRateLimited()) {
                logWarn("processEphemerisRequest", "rate limit in effect, sending timeout msg to device")
                sendEphemerisQueryTimeout()
                return@launch
            }

            try {
                requestEphemeris(mid, userName, password)
            } catch (e: Exception) {
                logError("processEphemerisRequest", "callback failed", e)
            }
        }
    }

    /**
     * sendTimeoutOfType already catches failures inside its coroutine. This try only covers an
     * exception thrown while launching.
     */
    private fun sendEphemerisQueryTimeout() {
        try {
            sendTimeoutOfType(5019)
        } catch (e: Exception) {
            logError("sendGpsEphemerisDataQueryTimeout", "", e)
        }
    }

    /**
     * Sent asynchronously on the handler's scope. The requestEphemeris caller returns without
     * waiting for delivery.
     */
    private fun sendGpsEphemerisData(data: ByteArray) {
        scope.launch {
            // Logs the full server payload in hex at debug level.
            logDebug("sendGpsEphemerisData", "data=${ByteFormatter.toHexString(data)}")
            try {
                // Build protocol message
                val messageData = with(ByteArrayOutputStream()) {
                    // The payload is a single byte 1 followed by the server bytes unchanged. For
                    // example, a 100-byte body becomes a 101-byte message 5020.
                    writeUInt8(1)
                    write(data)
                    toByteArray()
                }

                this@EphemerisDataHandler.messenger!!.sendMessage(5020, messageData)
            } catch (e: Exception) {
                logError("sendGpsEphemerisData", "", e)
            }
        }
    }

    /**
     * Every log line is prefixed with the method and unitId, for example "start(12345): ...", so
     * lines from different devices can be told apart.
     */
    private fun logDebug(method: String, message: String) {
        logger.debug("$method($unitId): $message")
    }

    /**
     * The throwable is passed to the logger only when present, so its stack trace is logged too.
     */
    private fun logError(method: String, message: String, e: Throwable? = null) {
        val line = "$method($unitId): $message"
        if (e != null)
            logger.error(line, e)
        else
            logger.error(line)
    }

    private fun logWarn(method: String, message: String) {
        logger.warn("$method($unitId): $message")
    }
}
