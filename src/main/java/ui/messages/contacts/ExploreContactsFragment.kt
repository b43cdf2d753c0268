/*
 * Shows a searchable list of contacts, optionally headed by special addresses, and routes taps to
 * contact details, contact import or a new message. onViewCreated sets up the toolbar, search view
 * and adapter. Each onResume builds one Rx pipeline that combines the contact stream, the
 * special-address stream and the search text through filterContacts into the adapter, plus a
 * subscription to adapter clicks; onPause drops both. Picking a system contact runs in order: the
 * permission check, then startActivityForResult with one of two request codes, then
 * onActivityResult reads the contact and sends it to address selection or to details or import.
 * Coroutines run on the main dispatcher under a job that is cancelled in onDestroy.
 */
package ui.messages.contacts

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.contacts.AddressSelectListener
import app.contacts.ContactImporter
import app.contacts.ContactSourceBottomSheet
import app.contacts.ContactAdapter
import app.contacts.ExploreContactsFragmentArgs
import app.contacts.ExploreContactsDirections
import app.di.providers.displayName
import app.di.providers.toAddressModels
import app.db.inreach.SpecialAddressed
import app.binding.ContactsBinding as ExploreContactsFragmentBinding
import app.ui.support.fragmentViewBinding
import androidx.navigation.fragment.findNavController
import app.ui.support.setVisibleOrHidden
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import logging.Logger2
import app.view.rx.queryTextChanges
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest
import app.sync4.WebSyncStore
import ui.messages.MessagesDataSource
import ui.messages.models.AddressModel
import ui.messages.models.ContactItemModel
import ui.messages.models.allAddresses
import ui.messages.newmessage.NewMessageFragment

class ExploreContactsFragment : BaseFragment(R.layout.explore_contacts_fragment),
    EasyPermissions.PermissionCallbacks, ContactSourceBottomSheet.Listener, AddressSelectListener,
    CoroutineScope {
    /**
     * A SupervisorJob keeps one failing launched child from cancelling the others; the whole scope
     * is cancelled in onDestroy.
     */
    private val job = SupervisorJob()

    /**
     * Coroutines started with launch run on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    @Inject
    lateinit var exploreService: WebSyncStore

    @Inject
    lateinit var addressFormatter: AddressFormatter

    @Inject
    lateinit var contactLookup: ContactImporter

    private val views: ExploreContactsFragmentBinding by fragmentViewBinding(ExploreContactsFragmentBinding::bind)

    private val args: ExploreContactsFragmentArgs by navArgs()

    /**
     * Filled in onResume and emptied with clear() in onPause; clear() leaves the container usable,
     * so each resume can add fresh subscriptions.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Assigned in onViewCreated, which runs before onResume reads contactsAdapter.clicks.
     */
    internal lateinit var contactsAdapter: ContactAdapter

    @Inject
    lateinit var messagesDataSource: MessagesDataSource

    @Inject
    lateinit var contactsDataSource: ContactsDataSource

    /**
     * Written in two places: onPermissionsDenied stores the system rationale flag, and
     * updateMenuVisibility overwrites it with picker availability.
     */
    private var shouldShowRationale = true
    /**
     * Refreshed in onViewCreated and on every onResume; it gates the import menu items and the
     * open-system-contacts button.
     */
    private var canPickContact = true

    /**
     * A null androidContactId marks a contact kept by this app, opened in details by its uuid; a
     * contact carrying an Android id goes to the import screen instead.
     */
    private fun onContactSelected(model: ContactItemModel) {
        if (model.androidContactId == null) {
            findNavController().navigate(
                ExploreContactsDirections.actionExploreContactsToContactDetails(model.uuid.toString())
            )
        } else {
            findNavController().navigate(
                ExploreContactsDirections.actionExploreContactsToExploreContactImport(model)
            )
        }
    }

    /**
     * The dialog is skipped only when there is exactly one address and every address matches its
     * type. For example, one address of a mismatched type, or two valid addresses, both open the
     * dialog. So does a contact with zero addresses.
     */
    private fun selectAddress(model: ContactItemModel) {
        val addresses = model.allAddresses()

        val allAddressesSupported =
            model.allAddresses().all { addressFormatter.matchesAddressType(it.address, it.addressType) }

        if (allAddressesSupported && addresses.size == 1) {
            onAddressSelected(addresses.single())
        } else {
            val dialog = AddressSelectDialog.newInstance(model)
            dialog.setTargetFragment(this, 0)
            dialog.show(parentFragmentManager, TAG_SHOW_ADDRESS_SELECTOR_DIALOG)
        }
    }

    /**
     * Resolves a bare ACTION_PICK on the contacts URI; a null result means no installed activity
     * handles it.
     */
    fun isContactPickerAvailable(): Boolean {
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)
        val pickerIntent = intent.resolveActivity(requireActivity().packageManager)
        return pickerIntent != null
    }

    /**
     * When permission is missing, the request is started instead. The picker is then opened from
     * onPermissionsGranted with the same pick code.
     */
    private fun importContacts() {
        if (checkContactsPermission(REQUEST_CONTACTS_PICK_CODE)) {
            startContactPicker(REQUEST_CONTACTS_PICK_CODE)
        }
    }

    private fun onOpenSystemContactsClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        onUseSystemContacts()
    }

    /**
     * Checks whether READ_CONTACTS is listed among the permissions the manifest requests. A null
     * requestedPermissions array, which occurs when none are requested, gives false. A
     * NameNotFoundException is logged and also gives false.
     */
    private fun hasContactsPermissionDeclared(): Boolean {
        val context = requireContext()
        return try {
            val packageInfo: PackageInfo =
                context.packageManager.getPackageInfo(
                    context.packageName,
                    PackageManager.GET_PERMISSIONS
                )
            val declaredPermissions = packageInfo.requestedPermissions
            declaredPermissions?.contains(Manifest.permission.READ_CONTACTS) == true
        } catch (ex: PackageManager.NameNotFoundException) {
            Logger2.log(ex)
            false
        }
    }

    /**
     * shouldShowRequestPermissionRationale returns false once the user has blocked further
     * prompts. Only the open flow reacts: it shows the source sheet so that phone or email picking
     * can be used instead. A denial in the pick flow just ends.
     */
    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        shouldShowRationale =
            shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)

        if (requestCode == REQUEST_CONTACTS_OPEN_CODE) {
            val bottomSheet = ContactSourceBottomSheet.newInstance(shouldShowRationale)
            bottomSheet.setTargetFragment(this, 0)
            bottomSheet.show(parentFragmentManager, TAG_SHOW_ADDRESS_TYPE_SELECT_DIALOG)
        }
    }

    /**
     * The picker starts with the request code that asked for permission, so onActivityResult
     * routes the result exactly as if permission had already been held.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        startContactPicker(requestCode)
        launch {
            messagesDataSource.onContactReadPermissionsGranted()
        }
    }

    /**
     * Called from the source bottom sheet and from the open-system-contacts button; both use the
     * open code, so the result leads to address selection.
     */
    override fun onUseSystemContacts() {
        if (checkContactsPermission(REQUEST_CONTACTS_OPEN_CODE)) {
            startContactPicker(REQUEST_CONTACTS_OPEN_CODE)
        }
    }

    /**
     * Unlike onUseSystemContacts, no permission check runs here. onActivityResult then falls back
     * to readContactFromUri when permission is absent.
     */
    override fun onUseMobile() {
        startContactPicker(REQUEST_CONTACTS_OPEN_CODE, "vnd.android.cursor.dir/phone_v2")
    }

    override fun onUseEmail() {
        startContactPicker(REQUEST_CONTACTS_OPEN_CODE, "vnd.android.cursor.dir/email_v2")
    }

    override fun onAddressSelected(address: AddressModel) {
        findNavController().navigate(NewMessageFragment.createDirections(address))
    }

    /**
     * Setting intent.type clears the data URI set in the constructor, so with a MIME type the
     * picker is chosen by type alone. A missing picker only produces a log entry.
     */
    fun startContactPicker(requestCode: Int, mimeType: String? = null) {
        val intent = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)

        if (mimeType != null) {
            intent.type = mimeType
        }

        try {
            startActivityForResult(
                intent,
                requestCode
            )
        } catch (ex: ActivityNotFoundException) {
            Logger2.log(ex, "System Contacts Unavailable")
        }
    }

    /**
     * Returns true only when READ_CONTACTS is already granted. Otherwise it starts a request and
     * returns false. The answer arrives through onRequestPermissionsResult and then
     * onPermissionsGranted or onPermissionsDenied, carrying the same request code.
     */
    private fun checkContactsPermission(permissionRequestCode: Int): Boolean {
        val requiresContactsPermission =
            !EasyPermissions.hasPermissions(
                requireContext(),
                Manifest.permission.READ_CONTACTS
            )

        if (requiresContactsPermission) {

            val permissionRequest =
                PermissionRequest.Builder(this, permissionRequestCode, Manifest.permission.READ_CONTACTS)
                    .setRationale(getString(R.string.NSContactsUsageDescription))
                    .build()

            EasyPermissions.requestPermissions(permissionRequest)
            return false
        }

        return true
    }

    /**
     * Any result other than RESULT_OK, including a cancelled picker, is ignored. With permission
     * the contact is read fully through readContactModel, otherwise through readContactFromUri. A
     * null contact ends handling. The open code leads to address selection and the pick code to
     * onContactSelected.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != Activity.RESULT_OK)
            return

        val uri = data?.data

        if (requestCode == REQUEST_CONTACTS_PICK_CODE || requestCode == REQUEST_CONTACTS_OPEN_CODE) {
            if (uri != null) {
                val contact = (
                    if (EasyPermissions.hasPermissions(
                            requireContext(),
                            Manifest.permission.READ_CONTACTS
                        )
                    ) {
                        contactLookup.readContactModel(uri)
                    } else {
                        contactLookup.readContactFromUri(uri)
                    }
                    )
                    ?: return

                if (requestCode == REQUEST_CONTACTS_OPEN_CODE) {
                    selectAddress(model = contact)
                } else {
                    onContactSelected(model = contact)
                }
            }
        }
    }

    /**
     * Visibility depends on three checks. If READ_CONTACTS is declared and a picker exists but
     * permission is not granted, phone and email are shown, and import_contact follows picker
     * availability. If permission is granted, only import_contact is shown. If either first check
     * fails, all three are hidden.
     */
    private fun updateMenuVisibility(menu: Menu) {
        shouldShowRationale = isContactPickerAvailable()
        if (hasContactsPermissionDeclared() && canPickContact) {
            if (!EasyPermissions.hasPermissions(
                    requireContext(),
                    Manifest.permission.READ_CONTACTS
                )
            ) {
                menu.findItem(R.id.import_phone)?.setVisible(true)
                menu.findItem(R.id.import_email)?.setVisible(true)
                menu.findItem(R.id.import_contact)?.setVisible(shouldShowRationale)
            } else {
                menu.findItem(R.id.import_phone)?.setVisible(false)
                menu.findItem(R.id.import_email)?.setVisible(false)
                menu.findItem(R.id.import_contact)?.setVisible(true)
            }
        } else {
            menu.findItem(R.id.import_phone)?.setVisible(false)
            menu.findItem(R.id.import_email)?.setVisible(false)
            menu.findItem(R.id.import_contact)?.setVisible(false)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled in onDestroy rather than onDestroyView, so work launched from permission
        // callbacks continues while only the view is recreated.
        coroutineContext.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detaching the adapter keeps the destroyed RecyclerView from staying referenced through
        // it; onViewCreated creates a new adapter.
        views.contactsList.adapter = null
    }

    override fun onPause() {
        super.onPause()
        disposables.clear()
    }

    override fun onResume() {
        super.onResume()

        // Picker availability is rechecked because installed apps may have changed while the
        // fragment was paused.
        canPickContact = isContactPickerAvailable()

        val toolbarMenu = views.toolbar.menu
        updateMenuVisibility(menu = toolbarMenu)

        // combineLatest emits nothing until every source has emitted once. The leading empty lists
        // let the search text alone produce a first result.
        val contactsSource = contactsDataSource.observeContacts()
            .map { filterVisible(it) }
            .startWithArray(emptyList())

        // Special addresses are only listed when picking an address; otherwise a single empty list
        // satisfies combineLatest.
        val exploreContactsSource =
            if (args.pickAddress) {
                exploreService.observeSpecialAddresses()
                    .toObservable()
                    .map { getSpecialAddressModels(it) }
                    .startWithArray(emptyList())
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            } else {
                io.reactivex.Observable.just(emptyList<AddressModel>())
            }

        // check if we can/should open the system contacts from here
        val shouldOpenContactsFromGlobe =
            (
                args.pickAddress &&
                    hasContactsPermissionDeclared() &&
                    canPickContact
            )

        // The button appears only in address-picking mode, when READ_CONTACTS is declared and a
        // picker exists.
        views.openSystemContactsButton
            .setVisibleOrHidden(shouldOpenContactsFromGlobe)

        if (shouldOpenContactsFromGlobe) {
            views.openSystemContactsButton.setOnClickListener(::onOpenSystemContactsClicked)
        }

        // The pipeline emits whenever contacts, special addresses or the query change. Query
        // events are subscribed on the main thread because they read the view, filtering runs on
        // io, and results reach the adapter on the main thread.
        disposables.add(
            io.reactivex.Observable.combineLatest(
                contactsSource,
                exploreContactsSource,
                views.searchView.queryTextChanges()
                    .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .observeOn(io.reactivex.schedulers.Schedulers.io()),
                ::filterContacts
            )
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(::submitContacts, ::onContactsError)
        )

        disposables.add(
            contactsAdapter.clicks
                .subscribe(::navigateOnAction, ::onActionError)
        )
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // This is computed before onResume first calls updateMenuVisibility.
        canPickContact = isContactPickerAvailable()

        views.toolbar
            .setNavigationIcon(
                if (args.pickAddress) {
                    R.drawable.ic_close_white_24dp
                } else {
                    R.drawable.ic_arrow_back_white_24dp
                }
            )

        views.toolbar.setNavigationOnClickListener(::onNavigationClicked)
        views.toolbar.inflateMenu(R.menu.manage_contacts_menu)
        views.toolbar.setOnMenuItemClickListener(::onMenuItemSelected)
        // Adding a contact is hidden while adding to an existing explore contact.
        views.toolbar.menu.findItem(R.id.addContact)?.setVisible(args.addToExploreContact == null)
        // The search field is expanded but left unfocused, so it starts open without holding
        // focus.
        views.searchView.isFocusable = false
        views.searchView.setIconified(false)
        views.searchView.clearFocus()
        // onSearchClosed re-expands the field and returns true, so the close button never
        // collapses it.
        views.searchView.setOnCloseListener(::onSearchClosed)

        // PREVENT_WHEN_EMPTY waits for a non-empty list before restoring scroll state; the
        // pipeline's first emission can be empty.
        val adapter = ContactAdapter(args.pickAddress).apply {
            stateRestorationPolicy = RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        }

        contactsAdapter = adapter
        views.contactsList.adapter = contactsAdapter
        views.contactsList.addItemDecoration(
            DividerItemDecoration(
                requireContext(),
                DividerItemDecoration.VERTICAL
            ).apply {
                setDrawable(
                    androidx.appcompat.content.res.AppCompatResources.getDrawable(
                        requireContext(),
                        R.drawable.list_divider
                    )!!
                )
            }
        )
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // EasyPermissions dispatches the result to onPermissionsGranted or onPermissionsDenied on
        // this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    // Hides regular contacts that cannot be added while adding to an existing explore contact
    private fun filterVisible(contacts: List<ContactItemModel>): List<ContactItemModel> {
        // When addToExploreContact is set, only contacts with an androidContactId remain.
        // Otherwise every contact passes.
        return contacts.filter { args.addToExploreContact == null || it.androidContactId != null }
    }

    private fun submitContacts(contacts: List<ContactAdapter.ListItem>) {
        contactsAdapter.submitList(contacts)
    }

    /**
     * The adapter can emit other events, and those are ignored.
     */
    private fun navigateOnAction(action: ContactAdapter.AdapterEvent) {
        // A contact row (or its details button) opens the contact; an address opens a new message
        // to it.
        if (action is ContactAdapter.AdapterEvent.Contact) {
            onContactSelected(action.model)
        } else if (action is ContactAdapter.AdapterEvent.Address) {
            findNavController().navigate(NewMessageFragment.createDirections(action.addressModel))
        }
    }

    private fun onNavigationClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        views.searchView.clearFocus()
        findNavController().navigateUp()
    }

    /**
     * Every item id, including unknown ones, is reported as handled. Only import_contact goes
     * through the permission check; email and phone open the picker directly.
     */
    private fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.create_contact ->
                findNavController().navigate(ExploreContactsDirections.actionExploreContactsToContactDetails())
            R.id.import_contact -> importContacts()
            R.id.import_email ->
                startContactPicker(REQUEST_CONTACTS_PICK_CODE, "vnd.android.cursor.dir/email_v2")
            R.id.import_phone ->
                startContactPicker(REQUEST_CONTACTS_PICK_CODE, "vnd.android.cursor.dir/phone_v2")
        }
        return true
    }

    private fun onSearchClosed(): Boolean {
        views.searchView.setIconified(false)
        return true
    }

    /**
     * Companion object for stateless helper functions and constants.
     */
    companion object {
        /**
         * The two codes separate flows: the pick code leads from the picker to details or import,
         * and the open code leads to address selection.
         */
        private const val REQUEST_CONTACTS_PICK_CODE = 256
        private const val REQUEST_CONTACTS_OPEN_CODE = 257
        private const val TAG_SHOW_ADDRESS_SELECTOR_DIALOG = "TAG_SHOW_ADDRESS_SELECTOR_DIALOG"
        private const val TAG_SHOW_ADDRESS_TYPE_SELECT_DIALOG = "TAG_SHOW_ADDRESS_TYPE_SELECT_DIALOG"

        /**
         * Filters the current list of contacts & social contacts using
         * the active query text.
         */
        private fun filterContacts(
            allContacts: List<ContactItemModel>,
            socialContacts: List<AddressModel>,
            queryText: CharSequence
        ): List<ContactAdapter.ListItem> {
            // Contacts matching by name come first, followed by contacts matching by any address,
            // case-insensitively; distinct drops the second copy of a contact that matches both
            // ways. For example, with query "al", Alice (name match) and Bob (address al@x) give
            // [Alice, Bob]. An empty query keeps both lists whole.
            var contacts = allContacts
            var social = socialContacts

            // Filter matching search term on name or address
            if (queryText.isNotEmpty()) {
                contacts =
                    (
                        contacts
                            .filter { c ->
                                c.displayName().contains(queryText, true)
                            } +

                            contacts
                                .filter { c ->
                                    c.allAddresses()
                                        .any { a ->
                                            a.address.contains(queryText, true)
                                        }
                                }
                        )
                        .distinct()

                // Keep special addresses containing the query
                social = social.filter { a ->
                    a.address.contains(queryText, true)
                }
            }

            val allItems = contacts
                .map { ContactAdapter.ListItem.Contact(it) }

            val socialItems = social
                .map { ContactAdapter.ListItem.SocialContact(it) }

            // A trailing EmptyItem follows the special addresses only when at least one exists.
            // For example, two special addresses and three contacts give six items, in the order
            // special, EmptyItem, contacts.
            val socialSection =
                if (socialItems.isNotEmpty()) {
                    socialItems + ContactAdapter.ListItem.EmptyItem
                } else {
                    socialItems
                }

            return socialSection + allItems
        }

        private fun onContactsError(th: Throwable) {
            Logger2.log(th)
        }

        private fun onActionError(th: Throwable) {
            Logger2.log(th)
        }

        private fun getSpecialAddressModels(it: SpecialAddressed): List<AddressModel> {
            // A null specialAddresses value yields an empty list, so the special section
            // disappears.
            return it.specialAddresses?.toAddressModels() ?: emptyList()
        }
    }
}
