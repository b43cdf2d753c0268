/*
 * Fetches an hourly forecast covering nbrHours hours for one location, with both the temperature
 * and speed units chosen by the caller. The base class opens the connection and sets the headers,
 * then calls parseResponse here. parseResponse sends a GET, parses a 200 reply with
 * HourlyForecastParser and throws a FailedHttpRequestException for any other status.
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

import app.weather.dto.HourForecast
import weather.model.GarminData
import weather.parser.HourlyForecastParser

/**
 * Execute an HTTP request to hourly weather forecast.
 */
class HourlyForecastHttpRequest(
    private val environment: WeatherEnvironment,
    private val tempUnit: TemperatureUnit,
    private val speedUnit: SpeedUnit,

    private val nbrHours: Int,

    private val location: Location,

    xGarminData: GarminData
) : WeatherHttpRequest<List<HourForecast>>("WTHR#HourlyForecastHttpReq", location, xGarminData) {

    @Throws(MalformedURLException::class)
    override fun buildUrl(): URL {
        // All four parameters are appended in a fixed order: with nbrHours 24, the query carries
        // duration=24 followed by tempUnit and speedUnit, each named by its enum constant.
        return URL("${environment.host}/v2/forecast/hour?lat=${latitude}&lon=${longitude}" +
                "&duration=${nbrHours}&tempUnit=${tempUnit.name}&speedUnit=${speedUnit.name}")
    }

    @Throws(FailedHttpRequestException::class, IOException::class)
    override fun parseResponse(connection: HttpURLConnection): List<HourForecast> {
        connection.requestMethod = "GET"
        connection.connect()

        if (connection.responseCode == HttpURLConnection.HTTP_OK) {
            val response = connection.inputStream.let { readStream(it) }
            val forecast = HourlyForecastParser(response, location).parseHours()
            logger.debug("HTTP ${connection.responseCode}")
            return forecast

        } else {
            //not a success, http code was other than 200
            val errBody = readBodyOrError(connection)
            // The warning and the exception share this text, so the logged line matches what the
            // caller receives.
            val msg = "HTTP Response ${connection.responseCode}, hourly forecast request -> $errBody"
            logger.warn(msg)
            throw FailedHttpRequestException(connection.responseCode, msg)
        }
    }
}
