/*
 * Bottom sheet offering three contact sources: system contacts, a mobile number or an email. Each
 * click forwards the choice to the target fragment if it implements Listener, then dismisses the
 * sheet. The system-contacts option can be hidden through the flag that newInstance stores in the
 * arguments.
 */
package app.contacts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.SystemContactTypeSelectBinding
import app.ui.support.setVisibleOrHidden
import app.ui.support.tintCompoundDrawables
import com.garmin.android.apps.explore.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class ContactSourceBottomSheet : BottomSheetDialogFragment() {
    /**
     * Set in onCreateView and cleared in onDestroyView, so the sheet keeps no reference to a
     * destroyed view hierarchy.
     */
    private var binding: SystemContactTypeSelectBinding? = null

    interface Listener {
        fun onUseSystemContacts()
        fun onUseMobile()
        fun onUseEmail()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SystemContactTypeSelectBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);

        binding?.let { binding ->
            binding.useMobileFromContactsOption.tintCompoundDrawables(R.color.inactive_icon_tint)
            binding.useMobileFromContactsOption.setOnClickListener {
                (targetFragment as? Listener)?.onUseMobile()
                dismiss()
            }
            binding.useEmailFromContactsOption.tintCompoundDrawables(R.color.inactive_icon_tint)
            binding.useEmailFromContactsOption.setOnClickListener {
                (targetFragment as? Listener)?.onUseEmail()
                dismiss()
            }
            binding.useSystemContactsOption.apply {
                // Without arguments or without the key, the option stays visible.
                setVisibleOrHidden(arguments?.getBoolean(ARG_SHOW_SYSTEM_CONTACTS_OPTION) ?: true)
                tintCompoundDrawables(R.color.inactive_icon_tint)
                setOnClickListener {
                    (targetFragment as? Listener)?.onUseSystemContacts()
                    dismiss()
                }
            }
        }
    }

    companion object {

        /**
         * The flag goes into the arguments bundle, which the fragment framework restores when it
         * recreates the sheet.
         */
        fun newInstance(showSystemContactsOption: Boolean): ContactSourceBottomSheet =
            ContactSourceBottomSheet().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_SHOW_SYSTEM_CONTACTS_OPTION, showSystemContactsOption)
                }
            }

        private const val ARG_SHOW_SYSTEM_CONTACTS_OPTION = "ARG_SHOW_SYSTEM_CONTACTS_OPTION"
    }
}
