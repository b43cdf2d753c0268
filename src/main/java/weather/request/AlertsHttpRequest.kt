/*
 * Fetches the weather alerts for one location. buildUrl puts the semicircle coordinates from
 * WeatherHttpRequest into the alerts query. parseResponse then issues a GET and hands the body,
 * together with the original Location, to AlertParser.
 */
package weather.request

import android.location.Location

import com.garmin.net.weather.exception.FailedHttpRequestException
import com.garmin.net.weather.model.WeatherEnvironment

import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

import app.weather.dto.WeatherAlert
import weather.model.GarminData
import weather.parser.AlertParser

/**
 * Execute an HTTP request to query weather alerts.
 */
class AlertsHttpRequest(
    private val environment: WeatherEnvironment,
    private val location: Location,
    xGarminData: GarminData
) : WeatherHttpRequest<List<WeatherAlert>>("WTHR#AlertsHttpReq", location, xGarminData) {
    @Throws(MalformedURLException::class)
    override fun buildUrl(): URL {
        return URL("${environment.host}/v2/alerts?lat=${latitude}&lon=${longitude}")
    }

    @Throws(FailedHttpRequestException::class, IOException::class)
    override fun parseResponse(connection: HttpURLConnection): List<WeatherAlert> {
        connection.requestMethod = "GET"
        connection.connect()

        // Only 200 counts as success; any other code, including other 2xx codes, ends in a
        // FailedHttpRequestException carrying that code.
        if (connection.responseCode == HttpURLConnection.HTTP_OK) {
            val response = connection.inputStream.let { readStream(it) }
            val alerts = AlertParser(response, location).parseAlerts()
            // Unlike the other weather requests, this one writes the parsed alert list itself to
            // the debug log.
            logger.debug("HTTP Response ${connection.responseCode}, alert -> $alerts")
            return alerts
        } else {
            //not a success, http code was other than 200
            val errBody = readBodyOrError(connection)
            // readBodyOrError gathers whatever body and error stream text can be read, so the
            // warning and the exception message include the server's reply.
            val msg = "HTTP Response ${connection.responseCode}, alerts request -> $errBody"
            logger.warn(msg)
            throw FailedHttpRequestException(connection.responseCode, msg)
        }
    }
}
