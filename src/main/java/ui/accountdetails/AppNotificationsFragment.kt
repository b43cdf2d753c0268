/*
 * Hosts a notification opt-out settings fragment as a child below the toolbar. It passes that
 * child theme-dependent text color resource ids as arguments and adds it only once per child
 * fragment manager.
 */
package ui.accountdetails

import android.os.Bundle
import android.view.View
import base.BaseFragment
import com.garmin.android.apps.explore.R
import com.garmin.android.gncs.settings.GNCSOptOutSettingsFragment
import app.binding.GncsFragmentBinding
import app.ui.support.fragmentViewBinding
import support.isDarkTheme
import androidx.navigation.fragment.findNavController

class AppNotificationsFragment : BaseFragment(R.layout.app_notifications_fragment) {

    private val views by fragmentViewBinding(GncsFragmentBinding::bind)

    companion object {
        // Tag used to find an existing child, so the fragment is not added twice.
        private const val fragmentTag = "AppNotificationsTag"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        views.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
        // The color resource ids are passed on, not resolved colors.
        val args = Bundle().apply {
            val context = requireContext()

            val textColorRes = if(context.resources.isDarkTheme) {
                R.color.text_color_primary_dark
            } else {
                R.color.text_color_primary_light
            }
            val textColorDisabled = if(context.resources.isDarkTheme) {
                R.color.text_color_disabled_dark
            } else {
                R.color.text_color_disabled_light
            }
            putInt("textColor", textColorRes)
            putInt("disabledTextColor", textColorDisabled)
        }

        val gncsFragment = GNCSOptOutSettingsFragment.newInstance()
        gncsFragment.arguments = args

        val fm = childFragmentManager
        // After recreation the child manager restores the earlier child under this tag, so the new
        // instance is committed only the first time, and a restored child keeps the arguments it
        // was first given.
        if (fm.findFragmentByTag(fragmentTag) == null) {
            fm.beginTransaction().replace(
                R.id.gncsFragment,
                gncsFragment,
                fragmentTag)
                .commit()
        }
    }
}
