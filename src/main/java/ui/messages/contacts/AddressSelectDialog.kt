/*
 * Shows a dialog listing a contact's addresses so the user can pick one. newInstance stores the
 * contact in the fragment arguments, and onCreate reads it back into contact. onCreateDialog then
 * builds a list of the contact's non-empty addresses inside an AlertDialog titled with the
 * contact's name. Tapping an address passes it to the target fragment, but only if that fragment
 * implements AddressSelectListener, and then closes the dialog.
 */
package ui.messages.contacts

import android.app.Dialog
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.SystemContactSelectorItemBinding
import app.contacts.AddressListAdapter
import app.contacts.AddressSelectListener
import app.di.providers.displayName
import ui.messages.models.ContactItemModel
import ui.messages.models.allAddresses

class AddressSelectDialog : DialogFragment() {

    /**
     * Must be assigned before onCreateDialog runs, because reading an unassigned lateinit property
     * throws.
     */
    lateinit var contact: ContactItemModel

    class AddressViewHolder(binding: SystemContactSelectorItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val nameView: TextView = binding.addressName
        val imageView: AppCompatImageView = binding.addressImage
        val invalidGroup: Group = binding.invalidPhoneNumberGroup
        val invalidLabel: TextView = binding.invalidPhoneNumberLabel
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val recyclerView = RecyclerView(requireActivity()).apply {
            layoutManager = LinearLayoutManager(requireContext())
            addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))

            // Empty addresses are filtered out so they never appear as rows.
            val addresses = contact.allAddresses().filter { it.address.isNotEmpty() }
            adapter = AddressListAdapter(
                addresses = addresses,
                addressFormatter = AddressFormatter(requireContext()),
                onClickAddressButton = {
                    // on address selection, notify the target fragment and dismiss the dialog.
                    val target = targetFragment as? AddressSelectListener
                    target?.onAddressSelected(it)
                    this@AddressSelectDialog.dismiss()
                },
            )
        }

        return AlertDialog.Builder(requireContext()).setView(recyclerView)
            .setTitle(contact.displayName())
            .create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the argument is missing or is not a ContactItemModel, the method returns early and
        // contact stays unassigned.
        val address = arguments?.getParcelable(CONTACT_DATA) as? ContactItemModel ?: return
        contact = address
    }

    companion object {
        fun newInstance(contactModel: ContactItemModel): AddressSelectDialog =
            AddressSelectDialog().apply {
                // Arguments are kept by the fragment manager across re-creation, so onCreate can
                // read the contact back.
                arguments = Bundle().also { bundle ->
                    bundle.putParcelable(CONTACT_DATA, contactModel)
                }
            }

        private const val CONTACT_DATA = "ContactData"
    }
}
