package app.injection

import android.content.SharedPreferences
import com.garmin.android.lib.legal.LegalLocaleEnum
import legal.LocaleStore
import legal.PreferenceProvider
import ui.legal.ExploreLegalProvider
import java.util.Locale

/**
 * Provides the stores kept in the app's shared preferences: the chosen legal-document locale; and
 * the legal documents' locales.
 */
object PreferencesModule {

    @JvmStatic
    fun createPreferenceStore(preferences: SharedPreferences): LocaleStore = LocaleStore(preferences)

    /** The app's legal-document locales, over the legal documents library's own. */
    @JvmStatic
    fun createPreferenceProvider(): PreferenceProvider = ExploreLegalProvider(LibraryPreferenceProvider)

    /**
     * The legal documents library's answers: every locale, a document in the locale's EULA code; the
     * phone's locale is matched by PreferenceProvider's own rule.
     */
    private object LibraryPreferenceProvider : PreferenceProvider {
        override fun defaultLocale(): LegalLocaleEnum = LegalLocaleEnum.US

        override fun osLocales(): List<Locale> = ExploreLegalProvider.locales()

        override fun localesForDocument(documentName: String?): List<LegalLocaleEnum> = LegalLocaleEnum.allLocales

        override fun documentLanguageCode(documentName: String, targetLocale: LegalLocaleEnum): String? =
            targetLocale.eulaLocale
    }
}
