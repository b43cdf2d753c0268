package yz

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import app.binding.AccountDataCloudStorageDialogBinding
import com.garmin.android.apps.explore.R
import ui.account.creation.data.AccountDataCloudStorageFragment
import ui.account.creation.data.AccountDataCloudStorageSource

/**
 * The cloud storage question as a dialog over the main screen: it holds the cloud storage page, which asks to be
 * closed through its DISMISS_REQ_KEY result once it is answered. The dialog can't be cancelled around the page.
 */
class AccountDataCloudStorageDialogFragment : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        AccountDataCloudStorageDialogBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A recreated dialog gets its page back from the fragment manager.
        if (savedInstanceState == null) {
            val source = requireArguments().getSerializable(ARG_SOURCE) as AccountDataCloudStorageSource
            childFragmentManager.beginTransaction()
                .replace(R.id.content_layout, AccountDataCloudStorageFragment.newInstance(source))
                .commit()
        }
        childFragmentManager.setFragmentResultListener(DISMISS_REQ_KEY, viewLifecycleOwner) { _, result ->
            if (result.getBoolean(SHOULD_DISMISS_KEY)) {
                dismiss()
            }
        }
    }

    companion object {
        private const val ARG_SOURCE = "pageSource"
        private const val DISMISS_REQ_KEY = "DISMISS_REQ_KEY"
        private const val SHOULD_DISMISS_KEY = "SHOULD_DISMISS_KEY"

        fun newInstance(pageSource: AccountDataCloudStorageSource) = AccountDataCloudStorageDialogFragment().apply {
            arguments = bundleOf(ARG_SOURCE to pageSource)
        }
    }
}
