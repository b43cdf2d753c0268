package ui.accountdetails

import android.view.View
import com.garmin.android.apps.explore.databinding.AccountSectionLegalBinding

/**
 * Maps the inflated legal section view to its generated binding.
 */
internal object LicensesViewsBinder : (View) -> AccountSectionLegalBinding {

    override fun invoke(view: View) = AccountSectionLegalBinding.bind(view)
}
