/*
 * Builds CountrySource chains that ask several optional sources in a fixed order and fall back to
 * a US default when none has a value. Preference-backed sources follow changes to their stored
 * string, while the locale and telephony sources emit a single snapshot. ChainedCountrySource
 * offers both a one-off lookup through country and a live stream through observeCountry, and in
 * both the earliest source with a value wins.
 */
package app.geolocation2

import android.content.Context
import com.garmin.account.Country
import geolocation.GeolocationManager
import locale2.LocaleUtils
import locale2.SsoEnvironmentHelper
import optional.ConsentMapper
import optional.MaybeValue
import app.rx.MutableValue
import rx.Observable2
import java.util.Locale

/**
 * This file defines classes for getting access to a [Country] instance from various sources.
 */

class CountrySourceFactory(private val context: Context, private val preferences: GeolocationManager.LocationPreferences) {

    /**
     * Order: authDomain preference, whereAmIOverride, whereAmI, SsoEnvironmentHelper code,
     * LocaleUtils locale, then US; createSourceWithCache builds the same order.
     */
    fun createCountrySource(): CountrySource = context.chainOf(
            createCachedProvider(),
            createSavedPrefsProvider(),
            createRegionProvider(),
            createLocaleProvider(),
            createTelephonyProvider()
    )

    fun createSourceWithCache(): CountrySource = context.chainOf(
            createCachedProvider(),
            createSavedPrefsProvider(),
            createRegionProvider(),
            createLocaleProvider(),
            createTelephonyProvider()
    )

    /**
     * Same as createCountrySource without the authDomain source; createLocaleFallbackSource and
     * createSimpleSource build this identical order too.
     */
    fun createFallbackSource(): CountrySource = context.chainOf(
            createSavedPrefsProvider(),
            createRegionProvider(),
            createLocaleProvider(),
            createTelephonyProvider()
    )

    fun createLocaleFallbackSource(): CountrySource = context.chainOf(
            createSavedPrefsProvider(),
            createRegionProvider(),
            createLocaleProvider(),
            createTelephonyProvider())

    /**
     * Puts the residence preference ahead of every source used by createCountrySource.
     */
    fun createOverrideSource(): CountrySource = context.chainOf(
            createOverrideProvider(),
            createCachedProvider(),
            createSavedPrefsProvider(),
            createRegionProvider(),
            createLocaleProvider(),
            createTelephonyProvider()
    )

    fun createSimpleSource(): CountrySource = context.chainOf(
            createSavedPrefsProvider(),
            createRegionProvider(),
            createLocaleProvider(),
            createTelephonyProvider()
    )

    fun createSavedPrefsProvider(): OptionalCountrySource {
        return PreferenceCountrySource(preferences.whereAmIOverride)
    }

    /**
     * This wraps LocaleUtils.getLocale, while createLocaleProvider wraps
     * SsoEnvironmentHelper.getCountryCode.
     */
    fun createTelephonyProvider(): OptionalCountrySource {
        return TelephonyCountrySource(context)
    }

    fun createLocaleProvider(): OptionalCountrySource {
        return LocaleCountrySource(context)
    }

    fun createRegionProvider(): OptionalCountrySource {
        return PreferenceCountrySource(preferences.whereAmI)
    }

    fun createAccountProvider(): OptionalCountrySource {
        // Reads the consentLocale preference; none of the chains built in this class includes it.
        return PreferenceCountrySource(preferences.consentLocale)
    }

    fun createCachedProvider(): OptionalCountrySource {
        return PreferenceCountrySource(preferences.authDomain)
    }

    fun createOverrideProvider(): OptionalCountrySource {
        return PreferenceCountrySource(preferences.residence)
    }

    fun createDefaultProvider(): CountrySource {
        return LocaleDefaultCountrySource()
    }

    private fun Context.withFallback(fallback: CountrySource, vararg countryProviders: OptionalCountrySource): CountrySource {
        return ChainedCountrySource(countryProviders, fallback)
    }

    private fun Context.chainOf(vararg countryProviders: OptionalCountrySource): CountrySource {
        return withFallback(createDefaultProvider(), *countryProviders)
    }

    private class PreferenceCountrySource(
            private val preference: MutableValue<String>
    ) : OptionalCountrySource {

        override val country: Country?
            get() {
                val cachedCountry = preference.get()
                // Null or empty stored text means no value; otherwise it is upper-cased with
                // Locale.US, so "de" becomes Country("DE").
                return if (cachedCountry.isNullOrEmpty()) null else Country(cachedCountry.uppercase(Locale.US))
            }

        override fun observeOptionalCountry(): Observable2<MaybeValue<Country>> {
            // Every stored change is mapped, and a null or empty string becomes an empty
            // MaybeValue so the chain moves on to the next source.
            return preference.asObservable().map {
                it.toOptionalCountry()
            }
        }

        companion object {
            private fun String?.toOptionalCountry(): MaybeValue<Country> {
                return ConsentMapper.toOptional(if (isNullOrEmpty()) {
                    null
                } else {
                    Country(uppercase(Locale.US))
                })
            }
        }
    }

    private class TelephonyCountrySource(
            private val context: Context
    ) : OptionalCountrySource {
        override val country: Country?
            get() {
                val countryId = LocaleUtils.getLocale(context).country
                return if (countryId.isNullOrEmpty()) null else Country(countryId.uppercase(Locale.US))
            }

        override fun observeOptionalCountry(): Observable2<MaybeValue<Country>> {
            // Emits a one-time snapshot; later locale changes are not followed by the chain.
            return Observable2.just(ConsentMapper.toOptional(country))
        }
    }

    private class LocaleCountrySource(
            private val context: Context
    ) : OptionalCountrySource {
        override val country: Country?
            get() {
                val countryId = SsoEnvironmentHelper.getCountryCode(context)
                // Null or an empty code counts as missing here.
                return countryId?.takeIf { it.isNotEmpty() }?.let {
                    Country(it.uppercase(Locale.US))
                }
            }

        override fun observeOptionalCountry(): Observable2<MaybeValue<Country>> {
            return Observable2.just(ConsentMapper.toOptional(country))
        }
    }

    private class LocaleDefaultCountrySource() : CountrySource {
        override val country: Country
            get() {
                // Locale.US.country is "US", so this source never lacks a value and ends every
                // chain.
                return Country(Locale.US.country.uppercase(Locale.US))
            }

        override fun observeCountry(): Observable2<Country> {
            return Observable2.just(country)
        }
    }

    private class ChainedCountrySource(
            private val countryProviders: Array<out OptionalCountrySource>,
            private val fallback: CountrySource
    ) : CountrySource {
        override val country: Country
            get() {
                // Returns the first non-null country in list order, querying each source again on
                // every read.
                countryProviders.forEach { p ->
                    val country = p.country
                    if (country != null) return country
                }
                return fallback.country
            }

        override fun observeCountry(): Observable2<Country> {
            // Built from the last provider outwards, so the first provider in the list takes precedence.
            var current: Observable2<Country> = fallback.observeCountry()
            // Example with sources A, B and fallback F: current becomes B.switchMap(value or F),
            // then A.switchMap(value or that). While A is empty, B's stream is followed; once A
            // emits a country, switchMap drops the inner subscription and emits A's country.
            for (evaluator in countryProviders.reversed()) {
                val prev = current
                current = evaluator
                        .observeOptionalCountry()
                        .switchMap { optionalCountry -> selectCountry(prev, optionalCountry) }
            }

            return current
        }

        companion object {
            private fun selectCountry(chain: Observable2<Country>, optionalCountry: MaybeValue<Country>): Observable2<Country> {
                val country = ConsentMapper.toNullable(optionalCountry)
                // An empty value hands control to the rest of the chain; a present one replaces it
                // with a single emission.
                return if (country != null) Observable2.just(country) else chain
            }
        }
    }
}
