package app.geolocation2

import com.garmin.account.Country
import optional.MaybeValue
import rx.Observable2

interface OptionalCountrySource {

    /**
     * Null means this source cannot tell, and a chain moves on to the next source.
     */
    val country: Country?


    /**
     * Starts and returns a new source of changes to the current country.
     * Emits new [MaybeValue] values on every change.
     */
    fun observeOptionalCountry(): Observable2<MaybeValue<Country>>
}
