/*
 * Fetches a daily forecast covering nbrDays days for one location, in the caller's temperature
 * unit. buildUrl puts the count and the unit into the query. parseResponse issues the GET, parses
 * a 200 reply with DailyForecastParser and turns any other status into a
 * FailedHttpRequestException.
 */
package weather.request

import android.location.Location

import com.garmin.net.weather.exception.FailedHttpRequestException
import com.garmin.net.weather.model.TemperatureUnit
import com.garmin.net.weather.model.WeatherEnvironment

import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

import app.weather.dto.DayForecast
import weather.model.GarminData
import weather.parser.DailyForecastParser

/**
 * Execute an HTTP request to daily weather forecast.
 */
class DailyForecastHttpRequest(
    private val environment: WeatherEnvironment,
    private val tempUnit: TemperatureUnit,

    private val nbrDays: Int,

    private val location: Location,

    xGarminData: GarminData
) : WeatherHttpRequest<List<DayForecast>>("WTHR#DailyForecastHttpReq", location, xGarminData) {

    @Throws(MalformedURLException::class)
    override fun buildUrl(): URL {
        // nbrDays is sent unchecked as the duration parameter: for example, 5 gives duration=5,
        // and zero or negative values reach the server as written.
        return URL("${environment.host}/v2/forecast/day?lat=${latitude}&lon=${longitude}" +
                "&duration=${nbrDays}&tempUnit=${tempUnit.name}")
    }

    @Throws(FailedHttpRequestException::class, IOException::class)
    override fun parseResponse(connection: HttpURLConnection): List<DayForecast> {
        connection.requestMethod = "GET"
        connection.connect()

        if (connection.responseCode == HttpURLConnection.HTTP_OK) {
            val response = connection.inputStream.let { readStream(it) }
            // Unlike the conditions request, this result is a non-null list; the debug log records
            // only the status code, not the forecast.
            val forecast = DailyForecastParser(response, location).parseDays()
            logger.debug("HTTP ${connection.responseCode}")
            return forecast
        } else {
            //not a success, http code was other than 200
            val errBody = readBodyOrError(connection)
            val msg = "HTTP Response ${connection.responseCode}, daily forecast request -> $errBody"
            logger.warn(msg)
            throw FailedHttpRequestException(connection.responseCode, msg)
        }
    }
}
