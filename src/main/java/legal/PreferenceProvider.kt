package legal

import com.garmin.android.lib.legal.LegalLocaleEnum
import com.garmin.android.lib.legal.LocaleEnum
import java.util.Locale

/**
 * What an app tells the legal documents library: its default locale, the phone's locales, the
 * locales a document is offered in and the language code of a document in a locale.
 */
interface PreferenceProvider {

    fun defaultLocale(): LegalLocaleEnum

    fun osLocales(): List<Locale>

    fun localesForDocument(documentName: String?): List<LegalLocaleEnum>

    fun documentLanguageCode(documentName: String, targetLocale: LegalLocaleEnum): String?

    /**
     * The legal locale of the first phone locale whose country has a row of its own, in the order
     * given; the fallback when none has.
     */
    fun fromOsLocale(locales: List<Locale>, fallbackLegalLocaleEnum: LegalLocaleEnum): LegalLocaleEnum =
        LocaleEnum.findByLocales(locales)?.let { LegalLocaleEnum.valueOf(it.name) } ?: fallbackLegalLocaleEnum
}
