/*
 * Builds the screen for writing a new message: the user gathers recipient addresses as chips,
 * picks them from search results or types them, and then sends. All screen state is one
 * NewMessageState held in newMessageViewModel.stateSubject. UI callbacks change it only through
 * updateState, and the Rx subscriptions started in onResume redraw the chip list and the search
 * results and feed the shared view model from it. Those subscriptions are cleared in onPause, so
 * changes made while paused only show after the next resume. A SendNewMessage event from
 * sharedViewModel starts a coroutine that resolves a thread, sends the message, saves the contacts
 * and then navigates.
 */
package ui.messages.newmessage

import analytics.ExploreAnalytics
import android.Manifest
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.viewModels
import androidx.navigation.NavDirections
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import app.dortezo.ResultListener
import com.garmin.android.apps.explore.R
import com.google.android.flexbox.FlexboxLayoutManager
import devices.ExploreDeviceFeaturesDataSource
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.devices2.DeviceListRepository
import app.device4.RegisteredDeviceEntity
import analytics4.EventTracker
import app.di.providers.displayName
import app.di.providers.toAddressModels
import app.sync4.WebSyncStore
import ui.messages.MessagesDataSource
import ui.messages.contacts.AddressFormatter
import ui.messages.models.AddressModel
import ui.messages.models.ContactItemModel
import ui.messages.models.MessagesSharedViewModel
import ui.messages.models.allAddresses
import ui.messages.models.allInvalid
import ui.messages.models.isSpecial
import ui.messages.models.isValid
import ui.messages.models.toPhoneNumbers
import ui.messages.models.toSpecialAddresses
import ui.messages.presets.QuickTextsBottomSheetFragment
import app.contacts.ExploreContactsFragmentArgs
import app.db.inreach.UnresolvedThread
import app.db.inreach.SpecialAddressed
import app.ui.support.fragmentViewBinding
import androidx.navigation.fragment.findNavController
import app.binding.AddressContactsBinding as MessageNewMessageFragmentBinding
import app.messages.mapping.MessagesAction
import app.messages.mapping.MessagesSharedViewModelFactory
import injection.messages.MessagesNavDirections
import injection.messages.NewMessageFragmentArgs
import injection.messages.NewMessageViewModel
import injection.messages.hideKeyboard
import device.unit.UnitId
import device.unit.unitIdUnsignedLong
import java.util.UUID
import base.BaseFragment

class NewMessageFragment : BaseFragment(R.layout.message_new_message_fragment), CoroutineScope, ResultListener {
    /**
     * Coroutines launched without a dispatcher run on the main thread. The SupervisorJob keeps one
     * failed child from cancelling the others. The getter reads scope on each access, so it does
     * not matter that scope is declared below.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + scope

    private val views: MessageNewMessageFragmentBinding by fragmentViewBinding(MessageNewMessageFragmentBinding::bind)
    private val args: NewMessageFragmentArgs by navArgs()
    /**
     * Cancelled in onDestroy, which also stops a send that is still in flight before it navigates.
     */
    private val scope: Job = SupervisorJob()

    /**
     * The adapters are created once per fragment instance and outlive its views; onDestroyView
     * detaches them from the RecyclerViews.
     */
    private val addressChipAdapter: AddressChipAdapter = AddressChipAdapter()
    private val addressSearchAdapter: AddressSearchAdapter = AddressSearchAdapter()
    /**
     * Holds every subscription made in onResume. It is cleared rather than disposed in onPause, so
     * the same container can accept the next resume's subscriptions.
     */
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    @Inject
    lateinit var messagesDataSource: MessagesDataSource

    @Inject
    lateinit var deviceFeaturesDataSource: ExploreDeviceFeaturesDataSource

    @Inject
    lateinit var addressFormatter: AddressFormatter

    @Inject
    lateinit var contactsRepository: WebSyncStore

    @Inject
    lateinit var inputMethodManager: InputMethodManager

    @Inject
    lateinit var analytics: EventTracker

    @Inject
    lateinit var sharedViewModelFactory: MessagesSharedViewModelFactory

    @Inject
    lateinit var messagesRepository: DeviceListRepository

    /**
     * The factory is only read when the view model is first accessed, which first happens in
     * onCreate, so the injected field must be set by then.
     */
    private val sharedViewModel: MessagesSharedViewModel by viewModels(
        factoryProducer = { sharedViewModelFactory }
    )

    private val newMessageViewModel: NewMessageViewModel by viewModels()

    /**
     * On a fresh start the message text is seeded from the arguments, with an empty string when
     * none was passed. After recreation the saved-state marker is present and the content is left
     * as it was. The arguments are then passed to onResult, so an address supplied through
     * createDirections becomes the first chip.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // This key is written by onSaveInstanceState; here it only matters whether it is present.
        if (bundle?.getParcelable<NewMessageState?>("NEW_MESSAGE_STATE") == null) {
            sharedViewModel.updateContent(args.messageContent ?: "")
        }
        arguments?.let(::onResult)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the current state under the key that onCreate checks to tell a recreation from a
        // fresh start.
        outState.putParcelable("NEW_MESSAGE_STATE", newMessageViewModel.stateSubject.getValue())
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here means a send coroutine still running never reaches openThread on a
        // destroyed fragment.
        coroutineContext.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter fields live longer than the views, so detaching them stops the adapters from
        // keeping the destroyed RecyclerViews registered as observers.
        views.addressChips.setAdapter(null)
        views.addresses.setAdapter(null)
    }

    override fun onPause() {
        super.onPause()
        // Disposes every subscription added in onResume; because onResume adds them again, each
        // resume has exactly one set live.
        disposables.clear()
        views.addressChips.hideKeyboard()
    }

    override fun onResume() {
        super.onResume()
        // Setup the address chip list and entry chip
        disposables.add(
            newMessageViewModel.stateSubject
                .distinctUntilChanged { prev, curr ->
                    return@distinctUntilChanged prev.addressChipItems == curr.addressChipItems &&
                        prev.entryChipItem == curr.entryChipItem
                }
                .map {
                    // The list always starts with the SendToChipItem label, then the address chips
                    // in order, then the entry chip; two addresses therefore give four adapter
                    // items.
                    return@map listOf(SendToChipItem()) +
                        it.addressChipItems +
                        it.entryChipItem
                }
                .subscribeOn(io.reactivex.schedulers.Schedulers.computation())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ items -> addressChipAdapter.submitList(items) }, { logContactsError(it) })
        )

        // Update the contacts
        disposables.add(
            messagesDataSource.observeContacts()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe { contacts -> updateContacts(contacts) }
        )

        // Update the special addresses when new SpecialAddressed are pushed
        disposables.add(
            contactsRepository.observeSpecialAddresses()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ updateSpecialAddresses(it) }, { logAddressError(it) })
        )

        // Listen for changes to search text and submit an update to the address list
        disposables.add(
            newMessageViewModel.stateSubject
                .map(::toSourceTriple)
                .distinctUntilChanged()
                .map(::filterAddresses)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ submitSearchResults(it) }, { logSearchError(it) })
        )

        // Update the shared view model when the device unit id or the addresses change
        val messagingDeviceUnitId = messagesDataSource.observeMessagingDevices()
            .distinctUntilChanged()
            .filter { it.isPresent }
            .map { (it.get() as RegisteredDeviceEntity).unitId }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .doOnNext { onDeviceUnitId(it) }
        // Emits the chip addresses in chip order, and only when that list changes.
        val allAddresses = newMessageViewModel.stateSubject
            .map(::getAddressModels)
            .distinctUntilChanged()
        // combineLatest emits nothing until a messaging device has been present at least once.
        // After that, each device change or chip list change reaches onDeviceAndAddresses. Its
        // results are not moved to the main thread.
        disposables.add(
            io.reactivex.Observable.combineLatest(messagingDeviceUnitId, allAddresses, ::combineDeviceAndAddresses)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(::onDeviceAndAddresses, ::logSendError)
        )

        // Handle the send and quick text actions
        disposables.add(
            sharedViewModel.events
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ handleAction(it) }, { logActionError(it) })
        )
    }

    /**
     * A read-modify-write on the relay: the transform gets the current state and every
     * stateSubject subscriber sees the result. When the relay holds no value the change is dropped
     * and only logged.
     */
    private fun updateState(transform: (NewMessageState) -> NewMessageState) {
        val relay = newMessageViewModel.stateSubject
        val state = relay.getValue()
        if (state != null) {
            relay.accept(transform(state))
        } else {
            timber.log.Timber.e("Unexpectedly null BehaviorRelay")
        }
    }

    private fun logContactsError(throwable: Throwable) {
        timber.log.Timber.e(throwable)
    }

    private fun logAddressError(it: Throwable) {
        timber.log.Timber.e(it)
    }

    private fun updateContacts(contacts: List<ContactItemModel>) {
        updateState {
            it.copy(availableContacts = contacts)
        }
    }

    /**
     * A null SpecialAddressed, or one without special addresses, resets the social contacts to an
     * empty list rather than keeping the previous ones.
     */
    private fun updateSpecialAddresses(ptt: SpecialAddressed?) {
        updateState {
            val socialContacts = ptt?.specialAddresses?.toAddressModels() ?: listOf()
            it.copy(socialContacts = socialContacts)
        }
    }

    private fun toSourceTriple(it: NewMessageState): Triple<String, List<ContactItemModel>, List<AddressModel>> {
        return Triple(it.addressSearchText, it.availableContacts, it.socialContacts)
    }

    /**
     * Example: "ann smith" gives the words [ann, smith] and the terms [ann, smith, ann smith]. A
     * contact named "Ann Smith" matches, but "Smith, Ann" does not, because the full phrase is
     * missing from its name. A single word such as "ann" is simply checked twice. Text that is
     * empty or only whitespace returns no results.
     */
    private fun filterAddresses(triple: Triple<String, List<ContactItemModel>, List<AddressModel>>): List<AddressModel> {
        val (searchText, contacts, ptts) = triple
        // Splitting on each single whitespace character leaves empty strings between repeated
        // spaces, and filterNot removes them.
        val nonEmptyWords = searchText
            .split("\\s".toRegex())
            .filterNot { it.isBlank() }
        if (nonEmptyWords.isEmpty()) {
            return emptyList()
        }
        // Adding the whole text as a term also requires the typed phrase, spaces included, to
        // appear as it was typed.
        val refinedSearchTerms = nonEmptyWords + searchText
        // Addresses of contacts whose display name contains every search term
        val filteredContacts = contacts
            .filter { contact -> refinedSearchTerms.all { contact.displayName().contains(it, ignoreCase = true) } }
            .flatMap { it.allAddresses() }
        // Social addresses are matched on the address text itself, since they carry no contact
        // name.
        val filteredAccounts = ptts
            .filter { model -> refinedSearchTerms.all { model.address.contains(it, ignoreCase = true) } }
        // Contact addresses that contain every search term
        val matchingContacts = contacts
            .flatMap { it.allAddresses() }
            .filter { model -> refinedSearchTerms.all { model.address.contains(it, ignoreCase = true) } }

        // The order is social accounts, then name matches, then address matches. distinct drops
        // equal models, and the formatter check keeps only addresses that fit their own declared
        // type.
        val validContacts = (filteredAccounts + filteredContacts + matchingContacts)
            .distinct()
            .filter { addressFormatter.matchesAddressType(it.address, it.addressType) }
        // Fall back to the typed terms when nothing known matches
        val typedAddresses = if (validContacts.isEmpty()) {
            refinedSearchTerms.mapNotNull {
                addressFormatter.toAddressModel(it)
            }.filter {
                it.isValid()
            }
        } else {
            emptyList()
        }
        // distinctBy keeps the first model for each address text. An earlier model, for example
        // one carrying a contact, therefore wins over a later one with the same address.
        return (validContacts + typedAddresses).distinctBy { it.address }
    }

    private fun submitSearchResults(list: List<AddressModel>) {
        addressSearchAdapter.submitList(list)
        if (list.isNotEmpty()) {
            // Scrolls the results into view below the divider; an empty result list leaves the
            // scroll position alone.
            views.nestedScrollView.smoothScrollTo(0, views.addressInputDivider.top)
        }
    }

    private fun logSearchError(it: Throwable) {
        timber.log.Timber.e(it)
    }

    private fun getAddressModels(newMessage: NewMessageState) = newMessage.addressChipItems
        .map { it.addressModel }

    private fun onDeviceUnitId(unitId: UnitId) {
    }

    private fun combineDeviceAndAddresses(messagingDeviceUnitId: UnitId, addresses: List<AddressModel>): Pair<UnitId, List<AddressModel>> {
        return Pair(messagingDeviceUnitId, addresses)
    }

    /**
     * Every device or chip change recomputes the message size limit. setBusy receives true
     * whenever the chips are not all invalid, and the device's unit id becomes the current one
     * used by handleAction.
     */
    private fun onDeviceAndAddresses(pair: Pair<UnitId, List<AddressModel>>) {
        val (deviceUnitId, addresses) = pair
        checkMaxMessageSize(addresses)
        sharedViewModel.setBusy(!addresses.allInvalid())
        sharedViewModel.setUnit(deviceUnitId)
    }

    private fun logSendError(it: Throwable) {
        timber.log.Timber.e(it)
    }

    private fun logActionError(it: Throwable) {
        timber.log.Timber.e(it)
    }

    /**
     * Adds the address returned in [result] as a chip unless it is already present.
     */
    override fun onResult(result: Bundle) {
        // Runs both from onCreate with the fragment arguments and as a ResultListener callback. A
        // missing model, or one already shown as a chip, is ignored.
        result.getParcelable<AddressModel>("KEY_NEW_ADDRESS_MODEL")?.let { model ->
            val state = newMessageViewModel.stateSubject.getValue()
            if (state != null && !state.containsAddress(model)) {
                updateState {
                    it.copy(addressChipItems = it.addressChipItems + AddressChipItem(model))
                }
            }
        }
    }

    fun requestContactsPermission() {
        // A request is made only when the permission is missing and no rationale is due. When a
        // rationale should be shown, nothing is requested here. This runs each time the view is
        // created.
        if (!pub.devrel.easypermissions.EasyPermissions.hasPermissions(requireContext(), Manifest.permission.READ_CONTACTS) &&
            !shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)
        ) {
            pub.devrel.easypermissions.EasyPermissions.requestPermissions(
                pub.devrel.easypermissions.PermissionRequest.Builder(this, 256, Manifest.permission.READ_CONTACTS)
                    .setRationale(getString(R.string.NSContactsUsageDescription))
                    .build()
            )
        }
    }

    /**
     * Only two actions are handled; every other MessagesAction is ignored.
     */
    private fun handleAction(action: MessagesAction) {
        when (action) {
            is MessagesAction.SendNewMessage -> {
                if (args.isForMapShare) {
                    analytics.logSimpleEvent(ExploreAnalytics.Event.MapSharedViaInReach)
                }
                // The relay must already hold a state here, since the non-null assertion throws
                // otherwise.
                val addresses = newMessageViewModel.stateSubject.getValue()!!.addressChipItems
                    .map { it.addressModel }
                // The unit id comes from onDeviceAndAddresses. If no messaging device has been
                // seen yet, it is null and the send request is dropped without feedback.
                val to = sharedViewModel.stateRx.value?.currentDeviceUnitId
                if (to != null) {
                    // Resolving the thread reads the database, so it runs on IO, followed in order
                    // by sending and saving. Navigation to the thread happens only after all three
                    // return, back on the main thread.
                    launch(Dispatchers.IO) {
                        // Resolving turns the chip addresses, split into phone numbers and special
                        // addresses, into a thread that has a uuid and a device unit id.
                        val thread = messagesDataSource.resolveThread(
                            UnresolvedThread(
                                to,
                                false,
                                addresses.toPhoneNumbers(),
                                specialAddresses = addresses.toSpecialAddresses()
                            )
                        )
                        // The message goes to the resolved thread's device unit id, not directly
                        // to the id read from the shared state.
                        messagesDataSource.sendNewMessage(
                            threadUuid = thread.uuid,
                            messageContent = action.model.messageContent,
                            creationDate = action.model.creationDate,
                            messageLocationInfo = action.model.locationInfo,
                            deviceUnitId = thread.deviceUnitId,
                            isMapShareText = args.isForMapShare
                        )
                        // Only addresses that carry a contact are saved; mapNotNull skips the
                        // rest.
                        messagesDataSource.saveContactsWithAddress(contacts = addresses.mapNotNull { it.contact })
                        // Navigation has to happen on the main thread, so the IO coroutine
                        // switches back before opening the thread.
                        withContext(Dispatchers.Main) {
                            openThread(thread.uuid, thread.deviceUnitId)
                        }
                    }
                }
            }

            is MessagesAction.Initial -> {
                // The tag check stops a second quick text sheet from being stacked if Initial
                // arrives again while one is already showing.
                if (parentFragmentManager.findFragmentByTag("QuickTextsFragmentTag") == null) {
                    QuickTextsBottomSheetFragment().also { fragment ->
                        fragment.setTargetFragment(this, 101)
                        fragment.show(parentFragmentManager, "QuickTextsFragmentTag")
                    }
                }
            }

            else -> Unit
        }
    }

    private fun openThread(uuid: UUID, deviceUnitId: UnitId) {
        // With navigateBackWhenDone the screen simply pops back. Otherwise it opens the new
        // thread, passing the uuid as a string and the unit id as an unsigned long.
        if (args.navigateBackWhenDone) {
            findNavController().navigateUp()
        } else {
            findNavController().navigate(MessagesNavDirections.actionToMessageThread(uuid.toString(), deviceUnitId.unitIdUnsignedLong()))
        }
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // The close icon goes with screens that pop back when done; the other screens show a back
        // arrow.
        views.toolbar.setNavigationIcon(
            when (args.navigateBackWhenDone) {
                true -> R.drawable.ic_close_white_24dp
                else -> R.drawable.ic_arrow_back_white_24dp
            }
        )
        views.toolbar.setNavigationOnClickListener { onNavigationClick(it) }
        views.addContact.setOnClickListener { openSendOptions(it) }
        views.addressChips.setAdapter(addressChipAdapter)

        // Set the FlexboxLayoutManager properties
        with(views.addressChips.layoutManager as FlexboxLayoutManager) {
            setFlexWrap(1)
            setFlexDirection(0)
            setAlignItems(4)
        }
        // Focus the entry chip when the chip list is tapped off of a chip
        views.addressChips.addOnItemTouchListener(
            object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
                    // A touch-down on empty space, not on a chip, activates the entry chip.
                    // Returning true claims the gesture so the RecyclerView does not also handle
                    // it.
                    if (event.action == MotionEvent.ACTION_DOWN && rv.findChildViewUnder(event.x, event.y) == null) {
                        updateState {
                            it.copy(
                                entryChipItem = it.entryChipItem.copy(isActive = true)
                            )
                        }
                        return true
                    }
                    return super.onInterceptTouchEvent(rv, event)
                }
            }
        )
        // Each keystroke updates addressSearchText, which through the triple subscription reruns
        // filterAddresses.
        addressChipAdapter.onSearchTextChanged = { text ->
            updateState {
                it.copy(
                    addressSearchText = text
                )
            }
        }
        // Create address chips from the typed words and reset the entry chip
        addressChipAdapter.onEditorActionDone = { text ->
            text.split("\\s".toRegex())
                .filterNot { it.isBlank() }
                .mapNotNull { addressFormatter.toAddressModel(it) }
                .filter {
                    newMessageViewModel.stateSubject.getValue()?.containsAddress(it) == false
                }
                .map { AddressChipItem(it) }
                .also { addresses ->
                    updateState {
                        it.copy(
                            addressChipItems = it.addressChipItems + addresses,
                            entryChipItem = EntryChipItem("")
                        )
                    }
                }
        }
        // Backspace on the empty entry works in two steps. With chips [A, B] and none selected,
        // the first press selects B and deactivates the entry chip. The next press removes B,
        // leaves no chip selected and makes the entry chip active again. If a chip other than the
        // last is selected, that chip is the one removed.
        addressChipAdapter.onEditorActionDelete = setOnEditorActionDelete@{
            with(newMessageViewModel.stateSubject.getValue()!!.addressChipItems) {
                if (isEmpty()) {
                    return@setOnEditorActionDelete
                }
                val focusedItem = firstOrNull { it.isSelected }
                val shouldFocusChip = focusedItem == null
                val updatedFocus = if (shouldFocusChip) {
                    this.withIndex().map { indexedValue ->
                        if (indexedValue.index == lastIndex) {
                            indexedValue.value.copy(isSelected = shouldFocusChip)
                        } else {
                            indexedValue.value
                        }
                    }
                } else {
                    minus(focusedItem)
                }

                if (updatedFocus.any { it.isSelected }) {
                    // A chip has been focused. Reset the entry chip
                    updateState {
                        it.copy(
                            addressChipItems = updatedFocus,
                            entryChipItem = EntryChipItem("", isActive = false)
                        )
                    }
                } else {
                    // No chips have been focused
                    updateState {
                        it.copy(
                            addressChipItems = updatedFocus,
                            entryChipItem = EntryChipItem("", isActive = true)
                        )
                    }
                }
            }
        }
        // Gaining focus changes nothing. Losing it deactivates the entry chip and turns the
        // pending search text into a chip if it is a valid address.
        addressChipAdapter.onEntryChipFocusChanged = { _, isFocused ->
            when (isFocused) {
                true -> {} // Nothing
                false -> {
                    newMessageViewModel.stateSubject.getValue()?.entryChipItem?.isActive
                    // Update the entry chip isActive
                    updateState {
                        it.copy(
                            entryChipItem = it.entryChipItem.copy(isActive = false)
                        )
                    }
                    // Create a chip if the search text is an address
                    val entryString = newMessageViewModel.stateSubject.getValue()?.addressSearchText
                    entryString?.let {
                        val model = addressFormatter.toAddressModel(it)
                        if (model != null && model.isValid()) {
                            // Linking the typed address to a known contact or social account lets
                            // the chip carry that contact, so it can be saved on send.
                            val resolvedAddress = resolveAddress(model)
                            updateState {
                                it.copy(
                                    addressSearchText = "",
                                    addressChipItems = it.addressChipItems + AddressChipItem(resolvedAddress),
                                    entryChipItem = EntryChipItem("", isActive = false)
                                )
                            }
                            // The shared view model is set busy as soon as a typed address becomes
                            // a chip, before the combined subscription runs again.
                            sharedViewModel.setBusy(true)
                        }
                    }
                }
            }
        }
        // Acts only when the given chip is present and its selection differs from the requested
        // one. It then toggles that chip and clears the entry chip's search text. The entry chip
        // is deactivated only when some chip ends up selected while the entry was active;
        // otherwise its active flag stays as it was.
        addressChipAdapter.onChipFocusChanged = { addressChip, shouldFocus ->
            val chips = newMessageViewModel.stateSubject.getValue()!!.addressChipItems
            chips
                .any {
                    it == addressChip && it.isSelected != shouldFocus
                }
                .let { focusState ->
                    if (focusState) {
                        val updatedFocus = chips
                            .map {
                                if (it == addressChip) {
                                    it.copy(isSelected = shouldFocus)
                                } else {
                                    it
                                }
                            }
                        // If any chip is focused, the entry chip should NOT be
                        val isAnyChipFocused = updatedFocus.any { it.isSelected }
                        val isEntryActive = newMessageViewModel.stateSubject.getValue()?.entryChipItem?.isActive ?: false
                        updateState {
                            it.copy(
                                addressChipItems = updatedFocus,
                                entryChipItem = it.entryChipItem.copy(
                                    searchText = "",
                                    isActive = if (isAnyChipFocused && isEntryActive) false else it.entryChipItem.isActive
                                )
                            )
                        }
                    }
                }
        }
        views.addresses.setAdapter(addressSearchAdapter)

        views.addresses.addItemDecoration(
            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).apply {
                // The drawable is assumed to exist; the non-null assertion throws if it cannot be
                // loaded.
                setDrawable(requireContext().getDrawable(R.drawable.list_divider)!!)
            }
        )
        // Tapping a result adds it as a chip unless an equal address is already present. The entry
        // chip is reset in both cases.
        addressSearchAdapter.onClickAddress = { addressModel ->
            updateState {
                // Only add a chip when the address is not already present
                if (it.containsAddress(addressModel)) {
                    it.copy(
                        entryChipItem = EntryChipItem("")
                    )
                } else {
                    it.copy(
                        addressChipItems = it.addressChipItems + AddressChipItem(addressModel),
                        entryChipItem = EntryChipItem("")
                    )
                }
            }
        }

        requestContactsPermission()
    }

    /**
     * Each address type is compared against its own contact fields: type 0 checks email, type 1
     * mobile and type 2 inReach, each against the primary value and the list of alternatives. Any
     * other type never matches, and the first matching contact wins. Without a contact, an equal
     * social contact is returned if one exists; otherwise the model is returned unchanged.
     */
    private fun resolveAddress(currentModel: AddressModel): AddressModel {
        val correctContact = newMessageViewModel.stateSubject.getValue()?.availableContacts
            ?.find {
                when (currentModel.addressType) {
                    0 -> {
                        it.email == currentModel.address ||
                            it.availableEmailAddresses?.contains(currentModel.address) == true
                    }

                    1 -> {
                        it.mobile == currentModel.address ||
                            it.availableMobileNumbers?.contains(currentModel.address) == true
                    }

                    2 -> {
                        it.inReach == currentModel.address ||
                            it.availableInreachAddresses?.contains(currentModel.address) == true
                    }

                    else -> false
                }
            }
        if (correctContact != null) {
            return currentModel.copy(
                contact = correctContact
            )
        } else {
            val contactAddress = newMessageViewModel.stateSubject.getValue()?.socialContacts?.find { it == currentModel }
            return contactAddress ?: currentModel
        }
    }

    /**
     * Opens the contact list in pick mode.
     */
    private fun openSendOptions(view: View) {
        findNavController().navigate(
            MessagesNavDirections.actionToExploreContacts(pickAddress = true)
        )
    }

    private fun onNavigationClick(view: View) {
        findNavController().navigateUp()
    }

    /**
     * The lookup runs in a coroutine on the main dispatcher of coroutineContext. Non-special
     * addresses are passed as raw address strings and special ones as special addresses. The
     * device comes from the shared state at the time the coroutine runs, and may be null.
     */
    private fun checkMaxMessageSize(addresses: List<AddressModel>) {
        this@NewMessageFragment.launch {
            sharedViewModel.stateRx.value
                .let { state ->
                    val to = state?.currentDeviceUnitId
                    val phoneNumbers = addresses.filter { !it.isSpecial() }.map { it.address }
                    val specialAddresses = addresses.filter { it.isSpecial() }.toSpecialAddresses()
                    val emailAddress = null

                    messagesDataSource.getMaxMessageSize(
                        deviceUnitId = to,
                        isEmergency = false,
                        rawAddresses = phoneNumbers,
                        unresolvedAddresses = emailAddress,
                        specialAddresses = specialAddresses
                    )
                }?.also { maxMessageSize ->
                    maxMessageSize.toInt()
                    // The size returned by getMaxMessageSize is narrowed to Int and handed to
                    // setSelectedIndex; a null result from the let chain skips this.
                    sharedViewModel.setSelectedIndex(maxMessageSize.toInt())
                }
        }
    }

    companion object {
        /**
         * Stores the address under the key that onResult reads. createDirections uses the same
         * bundle as navigation arguments.
         */
        fun createResultBundle(addressModel: AddressModel): Bundle {
            val bundle = Bundle()
            bundle.putParcelable("KEY_NEW_ADDRESS_MODEL", addressModel)
            return bundle
        }

        /**
         * Directions to a new message that starts with [addressModel] as a chip: the address travels
         * in the arguments under the result key and onCreate hands the arguments to onResult.
         */
        fun createDirections(addressModel: AddressModel): NavDirections = object : NavDirections {
            // Navigates with the newMessage action, and the bundle becomes this fragment's
            // arguments.
            override val actionId: Int = R.id.newMessage
            override val arguments: Bundle = createResultBundle(addressModel)
        }
    }
}
