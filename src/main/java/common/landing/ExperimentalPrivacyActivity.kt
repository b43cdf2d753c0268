package common.landing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ui.legal.ExploreLegalProvider
import ui.legal.LegalDocumentActivity

/**
 * The privacy policy of the landing screen's develop builds: shows the policy in the legal document screen, in the
 * locale that the user chose, and closes.
 */
class ExperimentalPrivacyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startActivity(Intent(this, LegalDocumentActivity::class.java)
            .putExtra("EXTRA_DOCUMENT_ENUM", ExploreLegalProvider.SupportedDocuments.PRIVACY_POLICY))
        finish()
    }

    companion object {
        fun newIntent(context: Context) = Intent(context, ExperimentalPrivacyActivity::class.java)
    }
}
