package app.geolocation2

import com.garmin.account.Country
import rx.Observable2

interface CountrySource {

    /**
     * Never null, so implementations must always resolve some country.
     */
    val country: Country


    /**
     * Starts and returns a new source of changes to the current country.
     * Emits new [Country] values on every change.
     */
    fun observeCountry(): Observable2<Country>
}
