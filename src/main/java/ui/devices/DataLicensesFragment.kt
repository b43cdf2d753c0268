/*
 * Shows the data licenses screen: it binds the layout, makes the chinaNavinfoLicense view visible
 * and sends toolbar navigation clicks to the activity's back handling.
 */
package ui.devices

import android.os.Bundle
import android.view.View
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.ChinaNavinfoLicenseBinding

class DataLicensesFragment : BaseFragment(R.layout.data_licenses) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val backgroundView = ChinaNavinfoLicenseBinding.bind(view)
        backgroundView.toolbar.setNavigationOnClickListener { onNavigationClick(it) }
        backgroundView.chinaNavinfoLicense.visibility = View.VISIBLE
    }

    private fun onNavigationClick(view: View) {
        // When the fragment has no activity, the safe call makes the click do nothing.
        activity?.onBackPressed()
    }

    companion object
}
