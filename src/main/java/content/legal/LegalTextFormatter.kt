package content.legal

import android.content.Context
import android.text.TextUtils
import com.garmin.android.apps.explore.R
import com.garmin.android.lib.legal.DocumentEnum
import com.garmin.android.lib.legal.LocaleEnum
import ui.legal.ExploreLegalProvider

/**
 * The EULA's text for a locale, as HTML: which country's agreement it is, and where the agreement stands (its URL
 * in the locale's language, on the China servers for China).
 */
class LegalTextFormatter(private val context: Context, private val legalProvider: ExploreLegalProvider) {

    fun format(locale: LocaleEnum): String {
        val document = ExploreLegalProvider.SupportedDocuments.APP_EULA.name
        val url = DocumentEnum.resolveUrl(
            legalProvider, document, context, legalProvider.getDocumentCode(document, locale), locale == LocaleEnum.CN)
        return context.getString(R.string.eula_text_fmt, TextUtils.htmlEncode(locale.countryNativeName), TextUtils.htmlEncode(url))
    }
}
