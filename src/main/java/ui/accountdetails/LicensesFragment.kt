/*
 * Shows the legal section of account details. When the view is created, it wires the toolbar's up
 * arrow and three text rows. Two rows navigate to license screens through the navigation graph,
 * and the agreement row launches the legal gateway activity for the app EULA.
 */
package ui.accountdetails

import android.app.Activity
import android.os.Bundle
import android.view.View
import base.BaseFragment
import com.garmin.android.apps.explore.R
import com.garmin.android.lib.legal.LegalDocumentEnum
import com.garmin.android.lib.legal.LegalGatewayActivity
import javax.inject.Inject
import app.settings3.ChinaEnvironmentChecker
import app.settings3.LegacyAuthPreference
import app.ui.support.fragmentViewBinding
import androidx.navigation.fragment.findNavController

class LicensesFragment : BaseFragment(R.layout.account_section_legal) {

    @Inject
    lateinit var helper: LegacyAuthPreference

    /**
     * The binder object builds this binding from the fragment's view, so it is usable once
     * onViewCreated runs.
     */
    val views by fragmentViewBinding(LicensesViewsBinder)

    fun openEula() {
        // The cast fails if the fragment has no activity, and the China flag is read again on each
        // call.
        LegalGatewayActivity.start(
            activity as Activity,
            REQUEST_CODE_AUTO_ACCEPT,
            LegalDocumentEnum.APP_EULA,
            ChinaEnvironmentChecker.isChinaEnvironment(),
            false,
            flagExtra = true
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each listener passes the clicked View as receiver to a private extension, which ignores
        // it and acts on the fragment.
        views.toolbar.setNavigationOnClickListener { it.onNavigateUpClicked() }
        views.licenseAgreementText.setOnClickListener { it.onEulaClicked() }
        views.dataLicensesText.setOnClickListener { it.onDataLicensesClicked() }
        views.softwareLicensesText.setOnClickListener { it.onSoftwareLicensesClicked() }
    }

    private fun View.onSoftwareLicensesClicked() = findNavController().navigate(R.id.action_licenses_to_softwareLicenses)

    private fun View.onNavigateUpClicked() = findNavController().navigateUp()

    private fun View.onEulaClicked() = openEula()

    private fun View.onDataLicensesClicked() = findNavController().navigate(R.id.action_licenses_to_dataLicenses)

    private companion object {

        // Request code handed to LegalGatewayActivity.start for the EULA launch.
        const val REQUEST_CODE_AUTO_ACCEPT = 123
    }
}
