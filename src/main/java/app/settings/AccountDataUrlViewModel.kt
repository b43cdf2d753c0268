/*
 * Exposes the web address of the account data management document, recomputed on each read of
 * accountDataUrl.
 */
package app.settings

import android.content.Context
import android.net.Uri
import androidx.lifecycle.ViewModel
import com.garmin.android.lib.legal.LegalLocaleEnum
import legal.LocaleStore
import ui.legal.ExploreLegalProvider

class AccountDataUrlViewModel(
    private val legalProvider: ExploreLegalProvider,
    private val legalDataStore: LocaleStore,
    private val context: Context
) : ViewModel() {

    val accountDataUrl: Uri
        get() {
            // A saved locale wins; only when it is null is one derived from the OS locales, with
            // the provider's default as fallback.
            val legalLocale = legalDataStore.locale ?: legalProvider.let {
                legalProvider.fromOsLocale(legalProvider.osLocales(), legalProvider.defaultLocale())
            }
            val documentLanguageCode = legalProvider.documentLanguageCode(
                ExploreLegalProvider.SupportedDocuments.ACCOUNT_DATA_MANAGEMENT.name,
                legalLocale
            )
            // The flag is true only for the CN locale, and a null language code is passed as an
            // empty string.
            return Uri.parse(
                legalProvider.dataManagementUrl(
                    legalLocale == LegalLocaleEnum.CN,
                    documentLanguageCode ?: ""
                )
            )
        }

}
