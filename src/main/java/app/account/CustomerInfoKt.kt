/*
 * Yields an upper-cased country only from a verified customer location, otherwise null.
 */
package app.account

import com.garmin.account.Country
import com.garmin.account.network.CustomerInfo
import java.util.Locale

fun CustomerInfo.toCountry(): Country? {
    return customerLocation?.let {
        val countryCode = if (it.verified) it.countryCode else null
        countryCode?.let { Country(it.uppercase(Locale.US)) }
    }
}
