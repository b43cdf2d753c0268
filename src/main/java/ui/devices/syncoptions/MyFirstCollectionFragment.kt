/*
 * Shows the first-collection prompt with its icons, title, message and a Got it button. Tapping
 * the button saves the library collection as the device's active one through the view model shared
 * with the activity, which then moves the setup on to the fitness help or done page.
 */
package ui.devices.syncoptions

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.binding.DevicePromptBinding
import app.ui.support.setVisibleOrHidden
import com.garmin.android.apps.explore.R

class MyFirstCollectionFragment : Fragment(R.layout.sync_options_prompt) {
    companion object {
        fun newInstance() = MyFirstCollectionFragment()
    }

    private val viewModel: ActiveCollectionSetupSharedViewModel by activityViewModels()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = DevicePromptBinding.bind(view)

        binding.itemIcons.setVisibleOrHidden(true)
        binding.promptTitle.text = getString(R.string.title_sync_setup_use_collections)
        binding.promptSubtitle.text = getString(R.string.message_sync_setup_use_collections)

        binding.primaryButton.text = getString(R.string.button_title_got_it)
        binding.primaryButton.setOnClickListener { viewModel.setDefaultActiveCollection() }
    }
}
