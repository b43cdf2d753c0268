/*
 * Opens the legal document named in the launch intent and shows it in a web document fragment.
 * Each creation sends a tracker event. On first creation it resolves the locale, asks the provider
 * for the document code, builds the URL and puts the fragment in place. After a recreation the
 * fragment manager restores the existing fragment, so nothing is rebuilt.
 */
package ui.legal

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.garmin.android.apps.explore.R
import com.garmin.android.lib.legal.DocumentEnum
import com.garmin.android.lib.legal.LocaleEnum
import content.legal.DocumentNavigator
import javax.inject.Inject
import shared.core.ui.web.legal.ViewWebDocumentFragment
import shared.core.ui.web.legal.locale.LocaleRepository
import dagger.android.support.DaggerAppCompatActivity
import vallavex.Tracker

/**
 * Displays a legal document in a [ViewWebDocumentFragment].
 */
class LegalDocumentActivity : DaggerAppCompatActivity() {

    @Inject lateinit var navigationController: DocumentNavigator
    @Inject lateinit var legalProvider: ExploreLegalProvider
    @Inject lateinit var localeRepository: LocaleRepository
    @Inject lateinit var tracker: Tracker

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        tracker.track()
        setContentView(R.layout.activity_legal_document)

        setSupportActionBar(findViewById<Toolbar>(R.id.titleToolbar))
        // A non-null bundle means the fragment already exists and will be restored.
        if (savedInstanceState == null) {
            val docType = getDocumentType()
            val locale = resolveLocale()

            val intent = this.intent
            // The document name is also stored as the intent's action.
            intent.action = docType
            val typeCode = legalProvider.getDocumentCode(docType, locale)
            // The CN flag is passed both here and to the fragment, so the URL and the page share
            // one locale decision.
            val url = DocumentEnum.resolveUrl(legalProvider, docType, applicationContext, typeCode, isChinaLocale(locale))
            val docFrag = ViewWebDocumentFragment.newInstance(navigationController, url, R.id.legalFragment, ViewWebDocumentFragment.DEFAULT_IS_LOCALE_FLAG_VISIBLE, true, locale, isChinaLocale(locale))
            // This uses the framework fragment manager, not the support one.
            fragmentManager
                .beginTransaction().replace(R.id.legalFragment, docFrag, "tag")
                .commit()
        }
    }

    private fun getDocumentType(): String {
        val documentType = intent.getSerializableExtra("EXTRA_DOCUMENT_ENUM")
        // A missing extra, or one that is not a SupportedDocuments value, ends creation with an
        // exception; otherwise the enum constant's name is the document type.
        return (documentType as? ExploreLegalProvider.SupportedDocuments)?.name ?: throw IllegalStateException("Missing document argument")
    }

    private fun resolveLocale(): LocaleEnum = localeRepository.getLocale() ?: legalProvider.findLocale(legalProvider.getSupportedLocales(), legalProvider.getDefaultLocale())

    private fun isChinaLocale(localeEnum: LocaleEnum): Boolean {
        // Only LocaleEnum.CN counts as the China locale.
        return localeEnum == LocaleEnum.CN
    }
}
