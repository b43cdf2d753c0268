package b00

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentContainerView
import com.garmin.android.apps.explore.R
import ui.account.creation.whatwillbenew.WhatWillBeNewFragment

/**
 * The what's-new page as a dialog over the main screen. The page asks to be closed through its DISMISS_REQ_KEY
 * result; the dialog hands that result on to its own fragment manager, where the screen that showed the dialog
 * listens and closes it.
 */
class WhatWillBeNewDialogFragment : DialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentContainerView(requireContext()).apply { id = R.id.what_will_be_new_container }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated dialog gets its page back from the fragment manager.
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction()
                .replace(R.id.what_will_be_new_container, WhatWillBeNewFragment.newInstance())
                .commit()
        }
        childFragmentManager.setFragmentResultListener(DISMISS_REQ_KEY, viewLifecycleOwner) { requestKey, result ->
            parentFragmentManager.setFragmentResult(requestKey, result)
        }
    }

    companion object {
        private const val DISMISS_REQ_KEY = "DISMISS_REQ_KEY"

        fun newInstance() = WhatWillBeNewDialogFragment()
    }
}
