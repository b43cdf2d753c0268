/*
 * Keeps the app's unit choices in shared preferences, one stored enum per setting, each read and
 * written through a MutableValue from RxSharedPreferences.getObject and keyed by a string
 * resource. The distance and temperature defaults come from the device locale when the instance is
 * built, and the other defaults are fixed constants. Each preference is exposed as an observable,
 * and two combined streams bundle them into UnitSettings and WeatherUnitSettings. Properties
 * initialize in declaration order, so each preference must be declared above any stream or getter
 * that reads it.
 */
package app.units

import android.content.res.Resources
import com.garmin.android.apps.explore.R
import java.util.Locale
import app.settings4.EnumConverter
import app.rx.MutableValue
import com.f2prateek.rx.preferences2.RxSharedPreferences
import rx.Observable2
import ui.settings.units.BearingReference
import ui.settings.units.CoordinateFormat
import ui.settings.units.Datum
import ui.settings.units.DistanceSystem
import ui.settings.units.Temperature
import ui.settings.units.UnitSettings
import ui.settings.units.WindSpeed

class UnitPreferences(
    resources: Resources,
    private val rxSharedPreferences: RxSharedPreferences,
) {
    /**
     * This is a snapshot of the locale's distance system, taken once at construction. A later
     * locale change does not alter it, and it serves only as the stored preference's default.
     */
    val distanceSystem: DistanceSystem = distanceSystemForLocale(Locale.getDefault())
    val temperature: Temperature = temperatureForLocale(Locale.getDefault())

    val distanceSystemPreference: MutableValue<DistanceSystem> =
        rxSharedPreferences.getObject(
            resources.getString(R.string.settings_unit_system_measures_key),
            distanceSystem,
            EnumConverter(distanceSystem, DistanceSystem.values())
        )
    val distanceSystemObservable: Observable2<DistanceSystem> = distanceSystemPreference.asObservable()

    val bearingReferencePreference: MutableValue<BearingReference> =
        rxSharedPreferences.getObject(
            resources.getString(R.string.settings_bearing_reference_key),
            DEFAULT_BEARING_REFERENCE,
            EnumConverter(DEFAULT_BEARING_REFERENCE, BearingReference.values())
        )
    val bearingReferenceObservable: Observable2<BearingReference> = bearingReferencePreference.asObservable()

    private val coordinateFormatPreference: MutableValue<CoordinateFormat> =
        rxSharedPreferences.getObject(
            resources.getString(R.string.settings_coordinate_format_key),
            DEFAULT_COORDINATE_FORMAT,
            EnumConverter(DEFAULT_COORDINATE_FORMAT, CoordinateFormat.values())
        )
    val coordinateFormatObservable: Observable2<CoordinateFormat> = coordinateFormatPreference.asObservable()

    private val datumPreference: MutableValue<Datum> =
        rxSharedPreferences.getObject(
            resources.getString(R.string.settings_units_coordinate_datum_key),
            DEFAULT_DATUM,
            EnumConverter(DEFAULT_DATUM, Datum.values())
        )
    val datumObservable: Observable2<Datum> = datumPreference.asObservable()

    /**
     * Emits a fresh UnitSettings built from the latest value of all four streams whenever any of
     * them emits. The distance system stream is also shared with the weather stream below.
     */
    val unitSettingsObservable: Observable2<UnitSettings> = Observable2.combineLatest(
        bearingReferenceObservable,
        coordinateFormatObservable,
        datumObservable,
        distanceSystemObservable,
    ) { bearingReference, coordinateFormat, datum, distanceSystem ->
        UnitSettings(
            bearingReference = bearingReference,
            coordinateFormat = coordinateFormat,
            datum = datum,
            distanceSystem = distanceSystem
        )
    }

    val temperaturePreference: MutableValue<Temperature> =
        rxSharedPreferences.getObject(
            resources.getString(R.string.settings_weather_temperature_units_key),
            temperature,
            EnumConverter(temperature, Temperature.values())
        )
    private val temperatureObservable: Observable2<Temperature> = temperaturePreference.asObservable()

    /**
     * The default is read through the windSpeed getter, so it is the wind unit for the distance
     * system stored when this line runs. For example, NAUTICAL gives KNOTS. Because of this,
     * distanceSystemPreference must stay declared above this line.
     */
    val windSpeedPreference: MutableValue<WindSpeed> =
        rxSharedPreferences.getObject(
            resources.getString(R.string.settings_weather_wind_speed_units_key),
            windSpeed,
            EnumConverter(windSpeed, WindSpeed.values())
        )
    private val windSpeedObservable: Observable2<WindSpeed> = windSpeedPreference.asObservable()

    /**
     * isSet is checked at each emission rather than taken from a stream. So with nothing stored,
     * switching the distance system from US to METRIC moves windSpeed from MILES_PER_HOUR to
     * KILOMETERS_PER_HOUR.
     */
    val weatherUnitSettingsObservable: Observable2<WeatherUnitSettings> =
        Observable2.combineLatest(
            temperatureObservable,
            distanceSystemObservable,
            windSpeedObservable
        ) { temperature, distanceSystem, windSpeed ->
            WeatherUnitSettings(
                temperature = temperature,
                distanceSystem = distanceSystem,
                // Until a wind unit is stored, follow the distance system's unit
                windSpeed = if (windSpeedPreference.isSet) windSpeed else windSpeedFor(distanceSystem)
            )
        }

    /**
     * Reads the preference on every access instead of caching it, so it reflects the latest stored
     * choice.
     */
    val coordinateFormat: CoordinateFormat
        get() = coordinateFormatPreference.get()

    val datum: Datum
        get() = datumPreference.get()

    // Computed on each access from the currently selected distance system
    val windSpeed: WindSpeed
        get() = windSpeedFor(distanceSystemPreference.get())

    companion object {
        private val DEFAULT_BEARING_REFERENCE: BearingReference = BearingReference.TRUE_NORTH
        private val DEFAULT_COORDINATE_FORMAT: CoordinateFormat = CoordinateFormat.DEGREES
        private val DEFAULT_DATUM: Datum = Datum.WGS84
        // This is fixed to DistanceSystem.US regardless of locale, unlike the distanceSystem
        // field. It is built once for the companion, and getDefaultUnitSettings returns this same
        // instance on every call.
        private val DEFAULT_UNIT_SETTINGS = UnitSettings(
            bearingReference = DEFAULT_BEARING_REFERENCE,
            coordinateFormat = DEFAULT_COORDINATE_FORMAT,
            datum = DEFAULT_DATUM,
            distanceSystem = DistanceSystem.US
        )

        fun getDefaultUnitSettings(): UnitSettings {
            return DEFAULT_UNIT_SETTINGS
        }
    }
}
