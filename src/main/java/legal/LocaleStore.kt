package legal

import android.content.SharedPreferences
import com.garmin.android.lib.legal.LegalLocaleEnum

/**
 * The legal-document locale that the user chose, kept in [preferences] by its enum name. Nothing is
 * stored until [saveLocale] runs; a stored name that no longer names a locale reads as none.
 */
class LocaleStore(private val preferences: SharedPreferences) {

    val locale: LegalLocaleEnum?
        get() = preferences.getString(KEY_LEGAL_LOCALE, null)?.let { name ->
            LegalLocaleEnum.values().firstOrNull { it.name == name }
        }

    /** The same stored locale, under the name the country list reads. */
    val savedLocale: LegalLocaleEnum?
        get() = locale

    fun saveLocale(locale: LegalLocaleEnum) {
        preferences.edit().putString(KEY_LEGAL_LOCALE, locale.name).apply()
    }

    private companion object {
        const val KEY_LEGAL_LOCALE = "LEGAL_LOCALE"
    }
}
