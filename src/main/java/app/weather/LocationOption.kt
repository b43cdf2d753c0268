/*
 * Converts a stored weather location, possibly null, into a device location option.
 */
package app.weather

import devices.weather.WeatherLocationOption
import geo3.toParcelable

fun WeatherLocationModel?.toLocationOption(): WeatherLocationOption {
    // A null model, a null point or uuidMissing being true falls back to MyLocation.
    if (this == null || point == null || uuidMissing) return WeatherLocationOption.MyLocation()
    return WeatherLocationOption.Fixed(uuid, point.toParcelable(), name)
}
