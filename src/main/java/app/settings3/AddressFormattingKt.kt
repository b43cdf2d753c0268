/*
 * Builds a short place label from a reverse-geocoding response: the city plus the province, or the
 * city plus the country when city and province match.
 */
package app.settings3

import com.garmin.explore.here.ReverseGeocodingResponse

fun ReverseGeocodingResponse?.formatAddress(): String? {
    val city = this?.result?.addressComponent?.city.takeUnless { it.isNullOrEmpty() }
    val province = this?.result?.addressComponent?.province.takeUnless { it.isNullOrEmpty() }
    val country = this?.result?.addressComponent?.country.takeUnless { it.isNullOrEmpty() }

    // Empty strings count as missing. For example, city "A", province "A" and country "B" give "A,
    // B". A null or empty city always yields null.
    val secondPart = if (city == province) {
        country
    } else {
        province
    }

    return if (city != null && secondPart != null) {
        "$city, $secondPart"
    } else {
        null
    }
}
