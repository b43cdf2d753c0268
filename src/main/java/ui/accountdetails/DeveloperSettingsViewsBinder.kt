/*
 * Wraps the generated binding's bind call as a reusable View-to-binding function.
 */
package ui.accountdetails

import android.view.View
import app.binding.ListToolbarBinding as FragmentDeveloperSettingsBinding

internal object DeveloperSettingsViewsBinder : (View) -> FragmentDeveloperSettingsBinding {

    override fun invoke(view: View) = FragmentDeveloperSettingsBinding.bind(view)
}
