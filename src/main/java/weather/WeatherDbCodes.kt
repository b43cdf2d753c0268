/*
 * Maps each forecast enum constant to the fixed integer the weather database stores. There is one
 * exhaustive when per enum type, and all share the name dbIntValue, so the argument's type picks
 * the table.
 */
package weather

import com.garmin.explore.devicedefs.smart.Weather

/*
 * The numbers under which the weather database stores the forecast enums. Each is written out, so
 * reordering an enum leaves stored rows readable; a new constant does not compile until it has a
 * number.
 */

fun dbIntValue(icon: Weather.Icon): Int = when (icon) {
    // Codes start at 0 and rise by one in the order listed. Rows written earlier keep their
    // number, so an existing number must stay with its constant.
    Weather.Icon.CLEAR_DAY -> 0
    Weather.Icon.CLEAR_NIGHT -> 1
    Weather.Icon.CLOUDY -> 2
    Weather.Icon.PARTLY_CLOUDY_DAY -> 3
    Weather.Icon.PARTLY_CLOUDY_NIGHT -> 4
    Weather.Icon.FOG -> 5
    Weather.Icon.RAIN -> 6
    Weather.Icon.SNOW -> 7
    Weather.Icon.SLEET -> 8
    Weather.Icon.HAIL -> 9
    Weather.Icon.THUNDERSTORM -> 10
    Weather.Icon.WINDY -> 11
    Weather.Icon.TORNADO -> 12
}

/**
 * These codes overlap the icon codes (RAIN is 6 as an icon, 1 here), so each column must be read
 * back with its own table.
 */
fun dbIntValue(precipitation: Weather.Precipitation): Int = when (precipitation) {
    Weather.Precipitation.NONE -> 0
    Weather.Precipitation.RAIN -> 1
    Weather.Precipitation.SNOW -> 2
    Weather.Precipitation.SLEET -> 3
}

/**
 * For example, a MARINE forecast is stored as 2.
 */
fun dbIntValue(type: Weather.Forecast.Type): Int = when (type) {
    Weather.Forecast.Type.BASIC -> 0
    Weather.Forecast.Type.PREMIUM -> 1
    Weather.Forecast.Type.MARINE -> 2
}

fun dbIntValue(provider: Weather.Forecast.Provider): Int = when (provider) {
    Weather.Forecast.Provider.DARK_SKY -> 0
    Weather.Forecast.Provider.OCENS -> 1
    Weather.Forecast.Provider.METEOBLUE -> 2
}

/**
 * Each of the eight errors has its own code from 0 to 7, with GENERIC_REQUEST_ERROR as 0.
 */
fun dbIntValue(error: Weather.Forecast.RequestError): Int = when (error) {
    Weather.Forecast.RequestError.GENERIC_REQUEST_ERROR -> 0
    Weather.Forecast.RequestError.REQUEST_NOT_SENT -> 1
    Weather.Forecast.RequestError.RESPONSE_TIMEOUT -> 2
    Weather.Forecast.RequestError.NO_COVERAGE -> 3
    Weather.Forecast.RequestError.DECODE_ERROR -> 4
    Weather.Forecast.RequestError.SERVER_CONNECTION_FAILED -> 5
    Weather.Forecast.RequestError.SERVER_ERROR -> 6
    Weather.Forecast.RequestError.SERVER_RETRIES_EXCEEDED -> 7
}
