/*
 * Maps Locales to and from language tags, and null stays null in both directions.
 */
package app.convert

import java.util.Locale

object LocaleConversions {
    @JvmStatic
    fun stringToLocale(value: String?): Locale? = value?.run {
        Locale.forLanguageTag(this)
    }

    @JvmStatic
    fun localeToString(locale: Locale?): String? = locale?.toLanguageTag()
}
