/*
 * Decides whether the app is in China from three country sources made by the factory: region,
 * saved preferences and cached. Both checks join the three with OR, so one source reporting China
 * is enough. inChinaState waits until all three streams have emitted, then re-evaluates on each
 * change. replay(1).refCount() shares one upstream subscription and hands the latest value to late
 * subscribers. hasChinaCountry reads the sources' current values instead, without subscribing.
 */
package geolocation

import app.account.isChina
import android.content.Context
import auth.AuthSessionManager
import com.garmin.account.Country
import com.garmin.android.apps.explore.R
import app.geolocation2.CountrySourceFactory
import com.f2prateek.rx.preferences2.Preference
import com.f2prateek.rx.preferences2.RxSharedPreferences
import optional.MaybeValue
import io.reactivex.Observable

class GeolocationManager constructor(
    private val geolocationService: GeolocationService,
    private val context: Context,
    val rxSharedPreferences: RxSharedPreferences,
    private val countryProviders: CountrySourceFactory,
    private val chinaFeatures: AuthSessionManager
) {
    /**
     * State that tracks whether we're in a Chinese region, by way of a Country provider and using the
     * static [isInChina] function, and uses the returned value to broadcast whether our current region
     * is in China
     */
    val inChinaState: Observable<Boolean> = Observable
        .combineLatest(
            countryProviders.createRegionProvider().observeOptionalCountry(),
            countryProviders.createSavedPrefsProvider().observeOptionalCountry(),
            countryProviders.createCachedProvider().observeOptionalCountry()
        ) { whereAmI, whereAmIOverride, selectedCountry ->
            isInChina(whereAmI, whereAmIOverride, selectedCountry)
        }
        .replay(1)
        .refCount()

    /**
     * The factory's create methods are called again on every read. A null country counts as false,
     * and evaluation stops at the first China match: if the region is null and saved preferences
     * hold China, the result is true and the cached provider is never created.
     */
    private val countryIsChina: Boolean
        get() = (countryProviders.createRegionProvider().country?.isChina() ?: false) ||
                (countryProviders.createSavedPrefsProvider().country?.isChina() ?: false) ||
                (countryProviders.createCachedProvider().country?.isChina() ?: false)

    /**
     * Provides some common getters from the preferences
     */
    class LocationPreferences(context: Context, private val rxSharedPreferences: RxSharedPreferences) {
        val whereAmI: Preference<String> =
            rxSharedPreferences.getString("WHERE_AM_I")
        val consentLocale: Preference<String> =
            rxSharedPreferences.getString("CONSENT_LOCALE")
        val whereAmIUpdateTime: Preference<Long> =
            rxSharedPreferences.getLong("KEY_WHERE_AM_I_UPDATE_TIME")
        // Unlike the other fixed keys, this key is read from a string resource, so it depends on
        // the context passed to the constructor.
        val whereAmIOverride: Preference<String> =
            rxSharedPreferences.getString(
                context.getString(
                    R.string.settings_override_where_am_i
                )
            )
        val authDomain: Preference<String> =
            rxSharedPreferences.getString("AUTH_DOMAIN")
        val residence: Preference<String> =
            rxSharedPreferences.getString("RESIDENCE")
    }

    companion object {
        /**
         * A pure function, so it can be called without a manager instance. An absent value counts
         * as not China, so three empty values give false.
         */
        fun isInChina(
            whereAmI: MaybeValue<Country>,
            whereAmIOverride: MaybeValue<Country>,
            selectedCountry: MaybeValue<Country>
        ): Boolean {
           // isPresent is checked before each get(), so get() runs only on a present value.
           return (whereAmI.isPresent && whereAmI.get().isChina()) ||
                    (whereAmIOverride.isPresent && whereAmIOverride.get().isChina()) ||
                    (selectedCountry.isPresent && selectedCountry.get().isChina())
        }
    }

    /**
     * Gives a point-in-time answer by polling the providers' current values; use inChinaState to
     * follow changes over time.
     */
    fun hasChinaCountry(): Boolean {
        return countryIsChina
    }
}
