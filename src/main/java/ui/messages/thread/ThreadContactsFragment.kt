/*
 * Shows the addresses of one message thread, grouped by whether they belong to an Explore contact,
 * a system contact or no contact, and routes taps on them to contact screens. While the fragment
 * is resumed it subscribes to the thread's addresses, turns each emission into header, contact,
 * message and other rows through buildContactItems, and submits them to the adapter. It also
 * listens to the adapter's action events and navigates in handleEvent. Both subscriptions start in
 * onResume and are cleared in onPause, so each resume starts a fresh pair.
 */
package ui.messages.thread

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.ContactsBinding2
import app.contacts.ExploreContactsFragmentArgs
import app.devices2.ListDividerDecoration
import androidx.navigation.fragment.findNavController
import app.ui.support.fragmentViewBinding
import ui.messages.thread2.ListItemViewHolder
import ui.messages.thread2.ThreadContactsAdapter
import ui.messages.thread2.ThreadContactsAdapter.ContactsAction
import ui.messages.thread2.ThreadContactsAdapter.ContactsAction.AddToExistingExploreContact
import ui.messages.thread2.ThreadContactsAdapter.ContactsAction.ContactDetails
import ui.messages.thread2.ThreadContactsAdapter.ContactsAction.SaveAsNew
import ui.messages.thread2.ThreadContactsAdapter.ListItem
import ui.messages.thread2.ThreadContactsAdapter.ListItem.Contact
import ui.messages.thread2.ThreadContactsAdapter.ListItem.Header
import ui.messages.thread2.ThreadContactsAdapter.ListItem.Message
import ui.messages.thread2.ThreadContactsAdapter.ListItem.Other
import ui.messages.thread2.ThreadContactsDirections
import ui.messages.thread2.ThreadContactsFragmentArgs
import ui.messages.MessagesDataSource
import ui.messages.models.AddressModel
import java.util.UUID
import javax.inject.Inject

/**
 * Lists explore contacts and system contacts associated with the selected thread
 */
class ThreadContactsFragment : BaseFragment(R.layout.thread_contacts_fragment) {

    /**
     * Binding for the view; onDestroyView reads it, so it must still be reachable there.
     */
    private val views by fragmentViewBinding(ContactsBinding2::bind)

    @Inject
    lateinit var dataSource: MessagesDataSource

    private val disposables = io.reactivex.disposables.CompositeDisposable()
    /**
     * Kept as a field so the same adapter and its action stream outlive view recreation; it is
     * detached from the list in onDestroyView.
     */
    private val adapter: ThreadContactsAdapter = ThreadContactsAdapter()
    private val args: ThreadContactsFragmentArgs by navArgs()

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter, which lives as long as the fragment, so the list no longer holds
        // it after the view is gone.
        views.contactsList.adapter = null
    }

    override fun onPause() {
        // Clearing here lets onResume add new subscriptions without stacking duplicates on the
        // next resume.
        disposables.clear()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // UUID.fromString throws IllegalArgumentException if threadUuid is not in UUID form.
        disposables.add(
            dataSource.observeThreadAddresses(UUID.fromString(args.threadUuid))
                .map { items -> buildContactItems(items) }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { listItems -> adapter.submitList(listItems) }
        )

        disposables.add(
            adapter.actionEvents
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { action -> handleEvent(action) }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        views.contactsList.adapter = adapter

        views.contactsList.addItemDecoration(ListDividerDecoration(requireContext(), 1).apply {
            // The divider decoration is given canSwipe as its child predicate, so info message
            // rows are told apart from the others.
            setChildPredicate { viewHolder -> viewHolder.canSwipe() }
        })

        views.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
    }

    /**
     * Example: A and B linked to Explore contact X, C linked to a system contact, D with no
     * contact give Header, Contact([A, B]), Message, Header, Contact([C]), Message, Header,
     * Other(D). An empty list gives no rows.
     */
    private fun buildContactItems(items: List<AddressModel>): List<ListItem> {
        val unknownContacts = items
            .filter { item -> item.contact != null }

        // Contacts without an androidContactId count as Explore contacts; grouping by the contact
        // value puts all of a contact's addresses into one row.
        val exploreContacts = unknownContacts
            .filter { item -> item.contact!!.androidContactId == null }
            .groupBy { it.contact }

        // Not grouped, so each address gets its own row even when two share the same system
        // contact.
        val systemContacts = unknownContacts
            .filter { item -> item.contact!!.androidContactId != null }

        val unrecognizedContacts = items.filter { item -> item.contact == null }
        val allContacts: MutableList<ListItem> = ArrayList()

        // Each section, with its header and trailing message, is added only when it has entries;
        // the order is always Explore, system, then other.
        if (exploreContacts.any()) {
            allContacts += Header(getString(R.string.explore_contacts_label))
            allContacts += exploreContacts.values.map { item -> Contact(item) }
            allContacts += Message(getString(R.string.message_explore_contacts_info))
        }

        if (systemContacts.isNotEmpty()) {
            allContacts += Header(getString(R.string.label_system_contacts))
            allContacts += systemContacts.map { item -> Contact(listOf(item)) }
            allContacts += Message(getString(R.string.message_system_contacts_info))
        }

        if (unrecognizedContacts.isNotEmpty()) {
            allContacts += Header(getString(R.string.label_other_contacts))
            allContacts += unrecognizedContacts.map { item -> Other(item) }
        }

        return allContacts
    }

    private fun handleEvent(action: ContactsAction) {
        if (action is ContactDetails) {
            findNavController().navigate(
                ThreadContactsDirections.toContactDetails(
                    contactUuid = action.contactModel.uuid.toString()
                )
            )

        } else if (action is SaveAsNew) {
            findNavController().navigate(
                ThreadContactsDirections.toContactDetails(
                    importedModel = action.contactModel,
                    fromThread = args.threadUuid
                )
            )

        } else if (action is AddToExistingExploreContact) {
            // Navigates by the action's id with a bundle built from ExploreContactsFragmentArgs,
            // so the destination receives addToExploreContact and fromThread. Actions other than
            // these three cases are ignored.
            findNavController().navigate(
                ThreadContactsDirections.toExploreContacts().actionId,
                ExploreContactsFragmentArgs(
                    addToExploreContact = action.contactModel,
                    fromThread = args.threadUuid
                ).toBundle()
            )
        }
    }

    // False only for the info message rows
    private fun RecyclerView.ViewHolder.canSwipe(): Boolean {
        return when (this) {
            is ListItemViewHolder.MessageViewHolder -> false
            else -> true
        }
    }
}
