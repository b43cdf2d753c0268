/*
 * Answers weather requests from a connected device by replying at once, then fetching and
 * forwarding the weather in the background. When a type 5014 message arrives, the payload is
 * parsed and acknowledged. A coroutine then resolves location and access token, queries
 * WeatherService and turns the result into FIT weather report and alert messages. Those messages
 * go out through the attached FITHandler. start sets the logger, messenger and deviceInfo, and
 * attachFitHandler sets fitHandler, so both must run before any request. All work shares one
 * coroutine scope until close cancels it, and failures end in a timeout message or an empty batch.
 */
package com.garmin.net.weather.gdi

import com.garmin.explore.account.network.oauth.ConnectEnvironment
import com.garmin.fit.AirQualityType
import com.garmin.fit.DayOfWeek
import com.garmin.fit.WeatherReport
import com.garmin.fit.WeatherSevereType
import com.garmin.fit.WeatherSeverity
import com.garmin.fit.WeatherStatus
import com.garmin.gfdi.ResponseStatus
import com.garmin.gfdi.ResponseStatusException
import com.garmin.gfdi.fit.FITHandler
import com.garmin.gfdi.fit.FITHandlerException
import com.garmin.net.weather.WeatherService
import com.garmin.net.weather.exception.FailedHttpRequestException
import com.garmin.net.weather.model.WeatherEnvironment
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import fit.profile.bd_2 as Mesg
import fit.profile.DateTime2
import fit.profile.WeatherAlertMesg
import fit.profile.WeatherReportMesg
import gfdi.messaging.MessageHandler
import gfdi.messaging.MessageTransport
import gfdi.messaging.ResponseAwaiter
import gfdi.messaging.DeviceInfo
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Date
import kotlin.coroutines.CoroutineContext
import kotlin.math.roundToInt
import org.slf4j.Logger
import app.device.session.FitHandlerListener
import weather.model.GarminData
import weather.model.WeatherResponse
import app.weather.dto.WeatherAlert
import app.io.binary.writeUInt16
import app.io.binary.writeUInt8
import app.logging.GloggerApi

class WeatherDataHandler(
    private val helper: WeatherHelper, coroutineContext: CoroutineContext = Dispatchers.Default
) : FitHandlerListener, MessageHandler {

    private companion object {
        /**
         * Used mostly in catch blocks, so errors are logged even in paths that run before the
         * lateinit logger would be needed.
         */
        val LOGGER = GloggerApi.getLogger("WTHR#DataHandler")
    }

    /**
     * Reading any of these lateinit fields before start or attachFitHandler has set it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var logger: Logger
    lateinit var deviceInfo: DeviceInfo
    private lateinit var messenger: MessageTransport
    private lateinit var fitHandler: FITHandler
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the scope or its siblings, so
     * later requests still run.
     */
    private val scope = CoroutineScope(coroutineContext + SupervisorJob() + CoroutineName("WTHR#DataHandler"))

    /**
     * The part number wraps the product number, so product 1234 gives "006-B1234-00"; the other
     * ids are passed as their string form.
     */
    private fun buildWeatherRequest(accessToken: String, deviceInfo: DeviceInfo) = GarminData(
        helper.appContext,
        unitId = deviceInfo.unitId.toString(),
        partNumber = "006-B" + deviceInfo.productNumber + "-00",
        softwareVersion = deviceInfo.softwareVersion.toString(),
        accessToken = accessToken,
        languageTag = helper.languageTag
    )

    /**
     * Maps 1 through 7 to Monday through Sunday, so 1 is MONDAY and 7 is SUNDAY; 0, 8 or any
     * negative value gives INVALID.
     */
    private fun Int.toDayOfWeek() = when (this) {
        1 -> DayOfWeek.MONDAY
        2 -> DayOfWeek.TUESDAY
        3 -> DayOfWeek.WEDNESDAY
        4 -> DayOfWeek.THURSDAY
        5 -> DayOfWeek.FRIDAY
        6 -> DayOfWeek.SATURDAY
        7 -> DayOfWeek.SUNDAY
        else -> DayOfWeek.INVALID
    }

    // Maps the weather service icon code to a FIT weather status
    private fun Int.toWeatherStatus() = when (this) {
        // Example: icon 25 gives SCATTERED_THUNDERSTORMS; codes 1 and 2, negatives and anything
        // above 48 fall to INVALID.
        0, 3, 4, 5, 6 -> WeatherStatus.CLEAR
        7, 8, 9, 10 -> WeatherStatus.PARTLY_CLOUDY
        11, 12 -> WeatherStatus.HAZY
        13, 14 -> WeatherStatus.MOSTLY_CLOUDY
        15, 16 -> WeatherStatus.CLOUDY
        17 -> WeatherStatus.UNKNOWN_PRECIPITATION
        18, 19, 20, 21 -> WeatherStatus.SCATTERED_SHOWERS
        22 -> WeatherStatus.LIGHT_RAIN
        23, 24, 25, 26 -> WeatherStatus.SCATTERED_THUNDERSTORMS
        27 -> WeatherStatus.THUNDERSTORMS
        28 -> WeatherStatus.RAIN
        29 -> WeatherStatus.HEAVY_RAIN
        30, 31, 32, 33, 34 -> WeatherStatus.LIGHT_SNOW
        35, 36, 37 -> WeatherStatus.SNOW
        38 -> WeatherStatus.HEAVY_SNOW
        39, 40, 41 -> WeatherStatus.WINTRY_MIX
        42 -> WeatherStatus.LIGHT_RAIN_SNOW
        43 -> WeatherStatus.HEAVY_RAIN_SNOW
        44, 45 -> WeatherStatus.HAIL
        46 -> WeatherStatus.WINDY
        47, 48 -> WeatherStatus.FOG
        else -> WeatherStatus.INVALID
    }

    /**
     * Returns null without throwing when there is no location, when no token exists even after one
     * refresh, or when the service call throws in any way; the caller turns null into an error.
     */
    private suspend fun queryWeatherData(
        deviceInfo: DeviceInfo, request: WeatherRequestMessage
    ): WeatherResponse? {
        logger.debug("received request from ${deviceInfo.deviceName}(SW ${deviceInfo.softwareVersion})")

        val location = helper.getLocation(request)
        if (location == null) {
            logger.warn("no location available, skipping weather query")
            return null
        }
        // Only in this mode is the location logged, both in degrees and as the semicircle values
        // sent to the device.
        if (WeatherService.isMBTester()) {
            logger.info(
                "Device lat: ${location.latitude}, long: ${location.longitude}\n" +
                        "GMSemicircle lat: ${WeatherService.degreesToSemicircles(location.latitude)}, long: ${
                            WeatherService.degreesToSemicircles(location.longitude)
                        }"
            )
        }

        // Refresh the credential once if none is available yet
        var accessToken = helper.delegate.accessToken
        // A single refresh attempt is made; if the token is still null the query is skipped
        // instead of retrying.
        if (accessToken == null) {
            helper.delegate.refreshToken()
            accessToken = helper.delegate.accessToken
            if (accessToken == null) {
                logger.warn("no oAuth2IT credential")
                return null
            }
        }

        // TEST and both CHINA variants have their own targets; every other environment value maps
        // to PROD.
        val weatherEnvironment = when (helper.delegate.environment) {
            ConnectEnvironment.TEST -> WeatherEnvironment.TEST
            ConnectEnvironment.CHINA -> WeatherEnvironment.CHINA
            ConnectEnvironment.CHINA_TEST -> WeatherEnvironment.CHINA_TEST
            else -> WeatherEnvironment.PROD
        }

        val weatherRequest = helper.buildRequest(
            deviceInfo, request, weatherEnvironment, location, buildWeatherRequest(
                accessToken, deviceInfo
            )
        )
        try {
            return WeatherService.getWeather(weatherRequest).also {
                logger.info(it.toString())
            }
        } catch (e: Exception) {
            LOGGER.error("unable to retrieve weather information", e)
            // On HTTP 401 the token is refreshed for the next request, but this request still
            // returns null.
            if (e is FailedHttpRequestException && e.httpStatusCode == 401) {
                helper.delegate.refreshToken()
            }
        }

        return null
    }

    override fun start(
        deviceInfo: DeviceInfo, messenger: MessageTransport
    ) {
        logger = GloggerApi.getLogger("WTHR#DataHandler")
        this.messenger = messenger
        this.deviceInfo = deviceInfo

        // Only type 5014 is registered, which is also the only type onMessageReceived dispatches.
        messenger.registerHandler(5014, this)
    }

    /**
     * Each alert becomes one message in a single batch, and optional fields are set only when
     * present. Epoch seconds are scaled to milliseconds, so 1000 becomes 1000000 ms. Severity is
     * always set from the enum ordinal, and a type without a FIT value falls back to 0.
     */
    private fun buildAlertMessages(list: List<WeatherAlert>) {
        var firstAlert: WeatherAlertMesg? = null
        val messages = mutableListOf<Mesg>().also { messages ->
            list.forEach {
                val alertMesg = WeatherAlertMesg().apply {
                    setLocalNum(5)
                    setTimestamp(DateTime2(Date()))
                    it.id?.let { id -> setAlertId(id) }
                    it.epochIssuedTime?.let { issueTime ->
                        setIssueTime(DateTime2(Date(issueTime * 1000L)))
                    }
                    it.epochExpireTime?.let { expireTime ->
                        setExpireTime(DateTime2(Date(expireTime * 1000L)))
                    }
                    it.type?.let { type ->
                        setSevereType(WeatherSevereType.b(type.theFITWeatherSevereTypeValue ?: 0))
                    }
                    setSeverity(WeatherSeverity.b(it.severity.ordinal.toShort()))
                }
                messages.add(alertMesg)
                if (firstAlert == null) {
                    firstAlert = WeatherAlertMesg(alertMesg)
                }
            }
        }
        sendWeatherMessages(messages, "alerts")
    }

    /**
     * Builds one batch in a fixed order: one current report, then one hourly report per hour
     * forecast, then five daily reports when available. A null conditions object throws, which
     * processWeatherResponse catches.
     */
    private fun buildConditionMessages(weatherResponse: WeatherResponse) {
        val messages = mutableListOf<Mesg>()

        val current = weatherResponse.getConditions()
            ?: throw IllegalArgumentException("current conditions is null")
        // first() throws NoSuchElementException on an empty day list, so an empty list fails the
        // whole batch rather than just the day fields.
        val today = weatherResponse.getDayForecasts()?.first()

        WeatherReportMesg().apply {
            setLocalNum(6)
            setReportType(WeatherReport.CURRENT)
            val now = DateTime2(Date())
            setTimestamp(now)
            setObservedAt(now)
            // roundToInt rounds half up, so 21.6 becomes 22; a missing value becomes 127, and a
            // NaN value makes roundToInt throw.
            setTemperature((current.temperature?.value?.roundToInt() ?: 127).toByte())
            setTempLow((today?.tempLow?.value?.roundToInt() ?: 127).toByte())
            setTempHigh((today?.tempHigh?.value?.roundToInt() ?: 127).toByte())
            setCondition((current.icon ?: WeatherStatus.CLEAR.ordinal).toWeatherStatus())
            setWindDirection(current.wind?.directionDegrees ?: 0)
            // A missing probability is sent as 255, while missing humidity and wind values below
            // fall back to 0.
            setPrecipProbability(today?.precipProbability?.toShort() ?: 255.toShort())
            setWindSpeed(current.wind?.speed?.value?.toFloat() ?: 0f)
            setFeelsLikeTemp((current.feelsLikeTemp?.value?.roundToInt() ?: 0).toByte())
            setRelativeHumidity(current.relativeHumidity?.roundToInt()?.toShort() ?: 0.toShort())
            // The degree value is converted to semicircles and then narrowed to Int for the FIT
            // field.
            setLatitude(WeatherService.degreesToSemicircles(current.location.latitude).toInt())
            setLongitude(WeatherService.degreesToSemicircles(current.location.longitude).toInt())
            setLocationName(current.locationName)
        }.let(messages::add)

        weatherResponse.getHourForecasts()?.forEach {
            WeatherReportMesg().apply {
                setLocalNum(9)
                setReportType(WeatherReport.HOURLY_FORECAST)
                // The forecast time is in epoch seconds and is scaled to milliseconds; without it
                // the current time is used.
                setTimestamp(
                    it.epochSeconds?.let { epoch -> DateTime2(Date(epoch * 1000L)) } ?: DateTime2(Date())
                )
                setTemperature(
                    (it.temperature?.value?.roundToInt() ?: 127).toByte()
                )
                setCondition((it.icon ?: WeatherStatus.CLEAR.ordinal).toWeatherStatus())
                setWindDirection(it.wind?.directionDegrees ?: 0)
                setWindSpeed(it.wind?.speed?.value?.toFloat() ?: 0f)
                setPrecipProbability(it.precipProbability?.toShort() ?: 255.toShort())
                setRelativeHumidity(it.relativeHumidity?.roundToInt()?.toShort() ?: 0.toShort())
                setDewPoint((it.dewPoint?.value?.roundToInt() ?: 0).toByte())
                it.uvIndex?.let { uvIndex -> setUvIndex(uvIndex.toFloat()) }
                // When airQuality is absent, the run branch sets AirQualityType.INVALID
                // explicitly.
                it.airQuality?.let { aq ->
                    setAirQuality(AirQualityType.b(aq.toShort()))
                } ?: run {
                    setAirQuality(AirQualityType.INVALID)
                }
            }.let(messages::add)
        }

        // Daily forecasts are only sent when at least five days are available
        if ((weatherResponse.getDayForecasts()?.size ?: 0) >= 5) {
            // Only the first five days are sent: with seven days, indices 0 to 4 go out, and with
            // four days no daily report is built. Each daily timestamp is the send time, and the
            // day itself is carried by dayOfWeek.
            weatherResponse.getDayForecasts()?.subList(0, 5)?.forEach {
                WeatherReportMesg().apply {
                    setLocalNum(10)
                    setReportType(WeatherReport.DAILY_FORECAST)
                    setTimestamp(DateTime2(Date()))
                    setTempLow((it.tempLow?.value?.roundToInt() ?: 127).toByte())
                    setTempHigh((it.tempHigh?.value?.roundToInt() ?: 127).toByte())
                    setCondition((it.icon ?: WeatherStatus.CLEAR.ordinal).toWeatherStatus())
                    setPrecipProbability(it.precipProbability?.toShort() ?: 255.toShort())
                    setDayOfWeek(it.dayOfWeek?.toDayOfWeek() ?: DayOfWeek.INVALID)
                }.let(messages::add)
            }
        }

        sendWeatherMessages(messages, "conditions")
    }

    /**
     * Returns the exception instead of throwing it. Conditions are built and queued before alerts,
     * so a failure while building alerts can follow an already launched conditions send. An empty
     * or null alert list sends nothing.
     */
    fun processWeatherResponse(weatherResponse: WeatherResponse): Exception? {
        try {
            buildConditionMessages(weatherResponse)
            weatherResponse.getAlerts()?.let {
                if (it.isNotEmpty()) {
                    buildAlertMessages(it)
                }
            }
        } catch (e: Exception) {
            LOGGER.error("processWeatherResponse", e)
            sendErrorOrTimeout()
            return e
        }

        return null
    }

    /**
     * Devices with alert support get a timeout message for type 5014, and others get an empty FIT
     * batch. Errors here are only logged, so a failure never escapes its caller's catch block.
     */
    private fun sendErrorOrTimeout() {
        try {
            if (helper.isAlertsSupported()) {
                sendTimeout(5014)
            } else {
                sendWeatherMessages(emptyList(), "error")
            }
        } catch (e: Exception) {
            LOGGER.error("unable to send timeout message to device", e)
        }
    }

    private fun sendWeatherMessages(list: List<Mesg>, reason: String) {
        LOGGER.info("sending weather $reason FIT definition & data to ${deviceInfo.deviceName}(SW ${deviceInfo.softwareVersion})")
        sendWeatherData(list)
    }

    /**
     * Sends type 5021 with a two-byte payload holding the request type at offset 0. Only IO and
     * response-status failures are caught, and any other exception ends the coroutine without a
     * log line.
     */
    private fun sendTimeout(type: Int) {
        scope.launch {
            try {
                logger.debug("sendTimeout: $type")
                messenger.sendMessage(5021, ByteArray(2).apply {
                    writeUInt16(0, type)
                })
            } catch (e: IOException) {
                logger.warn("sendTimeout: $type: failed to send timeout", e)
            } catch (e: ResponseStatusException) {
                logger.warn("sendTimeout: $type: failed to send timeout", e)
            }
        }
    }

    /**
     * Returns as soon as the coroutine is launched; a FITHandlerException is only logged, and the
     * caller is not told.
     */
    fun sendWeatherData(dataMessage: List<Mesg>) {
        scope.launch {
            try {
                fitHandler.sendMessages(dataMessage.toTypedArray())
            } catch (e: FITHandlerException) {
                logger.warn("sendWeatherData: failed to send ${dataMessage.count()} messages", e)
            }
        }
    }

    override fun attachFitHandler(fitHandler: FITHandler) {
        this.fitHandler = fitHandler
    }

    /**
     * Cancelling the scope stops pending queries and sends for this handler; connectionId is not
     * used.
     */
    override fun close(connectionId: String) {
        scope.cancel("WTHR#DataHandler closed")
    }

    override fun getConfiguration() = setOf(
        26, 27
    )

    /**
     * Payloads of any type other than 5014 are ignored with no response.
     */
    override fun onMessageReceived(type: Int, payload: ByteArray, responder: ResponseAwaiter) {
        when (type) {
            5014 -> onWeatherRequestReceived(payload, responder)
        }
    }

    private fun handleWeatherRequest(deviceInfo: DeviceInfo, message: WeatherRequestMessage) {
        scope.launch {
            try {
                val weatherResponse = queryWeatherData(deviceInfo, message)
                    ?: throw IllegalArgumentException("weatherResponse is null")

                processWeatherResponse(weatherResponse)
            } catch (e: Exception) {
                LOGGER.error("onWeatherRequestMessage", e)
                sendErrorOrTimeout()
            }
        }
    }

    /**
     * Returns the launched Job. A payload that fails to parse gets a LENGTH_ERROR status and no
     * weather query.
     */
    private fun onWeatherRequestReceived(payload: ByteArray, responder: ResponseAwaiter) = scope.launch {
        var requestMessage: WeatherRequestMessage? = null
        try {
            requestMessage = WeatherRequestMessage(payload)
        } catch (e: Exception) {
            logger.error("onWeatherRequestReceived", e)
        }
        try {
            if (requestMessage == null) {
                responder.awaitStatus(ResponseStatus.LENGTH_ERROR)
                return@launch
            }
            // Example: hoursOfForecast 0 or below gives 1, and 12 gives 2.
            val requestSize = if (requestMessage.hoursOfForecast <= 0) 1 else 2
            // Initial capacity is Int.SIZE_BYTES, which is four bytes; the stream still grows if
            // more is written.
            val outputStream = ByteArrayOutputStream(Int.SIZE_BYTES).apply {
                writeUInt8(128)
                write(requestSize) // send response size 1 = just current condition, 2 = both current and forecasts
                writeUInt16(300)
            }
            // The ACK goes out before the weather query starts, so the device gets its reply
            // without waiting on the network. If the ACK fails, no query is made.
            responder.awaitResponse(ResponseStatus.ACK, outputStream.toByteArray())
        } catch (e: Exception) {
            logger.error("failed to respond to WeatherRequestMessage", e)
            return@launch
        }
        try {
            // handleWeatherRequest only launches a new coroutine, so errors in the query are
            // caught inside it. This catch sees only failures to launch.
            handleWeatherRequest(deviceInfo, requestMessage)
        } catch (e: Exception) {
            logger.error("onWeatherRequestMessage callback failed", e)
        }
    }
}
