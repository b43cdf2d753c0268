/*
 * Shows a bottom sheet offering three ways to add an address: mobile, email or system contacts.
 * newInstance stores in the arguments bundle whether the system-contacts button is shown.
 * onViewCreated reads that flag back, binds the buttons through ViewHolder, tints their drawables
 * and wires each one to a callback. The callback goes to the parent fragment's
 * AddressTypeListener, which is looked up on each click. Calls arrive only when the host is this
 * dialog's parent fragment and implements the interface; in any other case a click just closes the
 * sheet.
 */
package ui.messages.contacts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import butterknife.BindView
import butterknife.ButterKnife
import com.garmin.android.apps.explore.R
import app.ui.input.setVisible
import app.ui.support.tintCompoundDrawables
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class AddressTypeSelectDialogFragment : BottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.system_contact_type_select_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Constructing the holder runs the ButterKnife binding, so its buttons are usable on the
        // next line.
        val viewHolder = ViewHolder(view)

        // Each option notifies the owning fragment, if it listens, and then closes the dialog.
        viewHolder.useMobile.tintCompoundDrawables(R.color.inactive_icon_tint)
        viewHolder.useMobile.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val parentFragment = this@AddressTypeSelectDialogFragment.parentFragment
                // Yields null when there is no parent fragment or it does not implement the
                // listener, so the click only dismisses.
                val listener = if (parentFragment is AddressTypeListener) parentFragment else null
                listener?.onUseMobile()
                dismiss()
            }
        })

        viewHolder.useEmail.tintCompoundDrawables(R.color.inactive_icon_tint)
        viewHolder.useEmail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val parentFragment = this@AddressTypeSelectDialogFragment.parentFragment
                val listener = if (parentFragment is AddressTypeListener) parentFragment else null
                listener?.onUseEmail()
                dismiss()
            }
        })

        // Only a fragment built without arguments falls back to true and shows the option; a
        // bundle from newInstance always carries the key, so its stored value wins.
        val showSystemContactOptions = arguments?.getBoolean(ARG_SHOW_SYSTEM_CONTACTS_OPTION) ?: true
        viewHolder.useSystemContacts.setVisible(showSystemContactOptions)

        viewHolder.useSystemContacts.tintCompoundDrawables(R.color.inactive_icon_tint)
        viewHolder.useSystemContacts.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val parentFragment = this@AddressTypeSelectDialogFragment.parentFragment
                val listener = if (parentFragment is AddressTypeListener) parentFragment else null
                listener?.onUseSystemContacts()
                dismiss()
            }
        })
    }

    /**
     * Holds the three option buttons, which ButterKnife assigns in init; touching a lateinit field
     * before binding would throw.
     */
    class ViewHolder(view: View) {

        @BindView(R.id.use_mobile_from_system_contacts)
        lateinit var useMobile: Button

        @BindView(R.id.use_email_from_system_contacts)
        lateinit var useEmail: Button

        @BindView(R.id.use_system_contacts)
        lateinit var useSystemContacts: Button

        init {
            ButterKnife.bind(this, view)
        }
    }

    /**
     * Implemented by the hosting parent fragment; the chosen method is called before the dialog
     * dismisses itself.
     */
    interface AddressTypeListener {
        fun onUseMobile()

        fun onUseSystemContacts()

        fun onUseEmail()
    }

    companion object Factory {
        const val ARG_SHOW_SYSTEM_CONTACTS_OPTION = "ARG_SHOW_SYSTEM_CONTACTS_OPTION"

        /**
         * Pass false to hide the system-contacts button; the flag sits in the fragment arguments,
         * so it survives the fragment being recreated.
         */
        fun newInstance(showSystemContactOptions: Boolean): AddressTypeSelectDialogFragment {
            val fragment = AddressTypeSelectDialogFragment()
            val bundle = Bundle()
            bundle.putBoolean(ARG_SHOW_SYSTEM_CONTACTS_OPTION, showSystemContactOptions)
            fragment.arguments = bundle
            return fragment
        }
    }
}
