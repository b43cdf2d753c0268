/*
 * Wraps the generated legal-section binding's bind call as a View-to-binding function.
 */
package ui.accountdetails

import android.view.View
import app.binding.LicensesBinding as AccountSectionLegalBinding

internal object LicensesViewsBinder : (View) -> AccountSectionLegalBinding {

    override fun invoke(view: View) = AccountSectionLegalBinding.bind(view)
}
