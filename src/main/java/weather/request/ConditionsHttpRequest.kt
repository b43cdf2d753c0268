/*
 * Fetches current conditions for one location, with the caller choosing the temperature and speed
 * units. The declared result type is nullable, unlike the list results of the other requests. The
 * GET, the status check and the error handling follow the same path as the other weather requests,
 * and execute in the base class drives them.
 */
package weather.request

import android.location.Location

import com.garmin.net.weather.exception.FailedHttpRequestException
import com.garmin.net.weather.model.SpeedUnit
import com.garmin.net.weather.model.TemperatureUnit
import com.garmin.net.weather.model.WeatherEnvironment

import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

import app.weather.dto.CurrentConditions
import weather.model.GarminData
import weather.parser.ConditionsParser

/**
 * Execute an HTTP request to query current weather conditions.
 */
class ConditionsHttpRequest(
    private val environment: WeatherEnvironment,
    private val tempUnit: TemperatureUnit,
    private val speedUnit: SpeedUnit,

    private val location: Location,

    xGarminData: GarminData
) : WeatherHttpRequest<CurrentConditions?>("WTHR#ConditionsHttpReq", location, xGarminData) {



    @Throws(MalformedURLException::class)
    override fun buildUrl(): URL {
        // Units are sent by enum constant name, so renaming a TemperatureUnit or SpeedUnit
        // constant changes the query sent to the server.
        return URL("${environment.host}/v2/current?lat=${latitude}&lon=${longitude}" +
                "&tempUnit=${tempUnit.name}" + "&speedUnit=${speedUnit.name}")
    }

    @Throws(FailedHttpRequestException::class, IOException::class)
    override fun parseResponse(connection: HttpURLConnection): CurrentConditions? {
        connection.requestMethod = "GET"
        connection.connect()

        if (connection.responseCode == HttpURLConnection.HTTP_OK) {
            val response = connection.inputStream.let { readStream(it) }
            // The Location is passed on to the parser alongside the raw body text, which
            // readStream has already stripped of line breaks.
            val conditions = ConditionsParser(response, location).parseConditions()
            logger.debug("HTTP ${connection.responseCode}")
            return conditions
        } else {
            //not a success, http code was other than 200
            val errBody = readBodyOrError(connection)
            val msg = "HTTP Response ${connection.responseCode}, conditions request -> $errBody"
            logger.warn(msg)
            throw FailedHttpRequestException(connection.responseCode, msg)
        }
    }
}
