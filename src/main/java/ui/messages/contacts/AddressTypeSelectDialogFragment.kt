package ui.messages.contacts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import butterknife.BindView
import butterknife.ButterKnife
import com.garmin.android.apps.explore.R
import app.devices2.IconTintUtils
import util.ViewVisibilityUtils

class AddressTypeSelectDialogFragment : s.e.a.c.r.b() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.system_contact_type_select_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val viewHolder = ViewHolder(view)

        // Each option notifies the owning fragment, if it listens, and then closes the dialog.
        IconTintUtils.tint(viewHolder.useMobile, R.color.inactive_icon_tint)
        viewHolder.useMobile.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val parentFragment = j0()
                // A value that is not an AddressTypeListener is dropped, and the click still runs
                // W0().
                val listener = if (parentFragment is AddressTypeListener) parentFragment else null
                listener?.onUseMobile()
                W0()
            }
        })

        IconTintUtils.tint(viewHolder.useEmail, R.color.inactive_icon_tint)
        viewHolder.useEmail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val parentFragment = j0()
                val listener = if (parentFragment is AddressTypeListener) parentFragment else null
                listener?.onUseEmail()
                W0()
            }
        })

        // Bundle.getBoolean returns false for a missing key, so the true default applies only when
        // no arguments bundle was set at all.
        val showSystemContactOptions = arguments?.getBoolean(ARG_SHOW_SYSTEM_CONTACTS_OPTION) ?: true
        ViewVisibilityUtils.setVisible(viewHolder.useSystemContacts, showSystemContactOptions)

        IconTintUtils.tint(viewHolder.useSystemContacts, R.color.inactive_icon_tint)
        viewHolder.useSystemContacts.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val parentFragment = j0()
                val listener = if (parentFragment is AddressTypeListener) parentFragment else null
                listener?.onUseSystemContacts()
                W0()
            }
        })
    }

    /**
     * Binding runs in init, so the lateinit buttons are set once the constructor returns; reading
     * one earlier throws.
     */
    class ViewHolder(view: View) {

        @BindView
        lateinit var useMobile: Button

        @BindView
        lateinit var useEmail: Button

        @BindView
        lateinit var useSystemContacts: Button

        init {
            ButterKnife.bind(this, view)
        }
    }

    interface AddressTypeListener {
        fun onUseMobile()

        fun onUseSystemContacts()

        fun onUseEmail()
    }

    companion object Factory {
        const val ARG_SHOW_SYSTEM_CONTACTS_OPTION = "ARG_SHOW_SYSTEM_CONTACTS_OPTION"

        /**
         * Storing the flag in the arguments lets it survive when the system recreates the
         * fragment.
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
