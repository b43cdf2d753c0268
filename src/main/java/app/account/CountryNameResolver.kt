package app.account

import java.util.Locale

// Resolves display country names, using fixed names for mainland China in English and Chinese locales
object CountryNameResolver {
    fun displayCountryName(countryCode: String): String {
        val defaultLocale = Locale.getDefault()
        val countriesWithManagedNames = listOf("en", "zh")
        // Only English and Chinese default locales get the fixed mainland China name; all others
        // use the platform name.
        return if (countriesWithManagedNames.contains(defaultLocale.language)) {
            localizedCountryName(countryCode, defaultLocale)
        } else {
            Locale("", countryCode).displayCountry
        }
    }

    fun localizedCountryName(countryCode: String, locale: Locale): String {
        // Maintain list of traditional Chinese locales
        val traditionalChineseLocales = listOf(Locale("zh", "HK"), Locale("zh", "TW"), Locale("zh", "MO"))

        return if (countryCode == "CN") {
            // Traditional script is checked first, so zh-Hant-CN gets the Traditional name, not
            // the Simplified one.
            if (locale.script == "Hant" || traditionalChineseLocales.any { it == locale }) {
                "中國大陸" // "China (Mainland)" in Traditional Chinese
            } else if (locale.script == "Hans" || locale == Locale("zh", "CN")) {
                "中国大陆" // "China (Mainland)" in Simplified Chinese
            } else {
                "Mainland China" // all other locales
            }
        } else {
            // With an empty language, the name comes out in the default display locale.
            Locale("", countryCode).displayCountry
        }
    }
}
