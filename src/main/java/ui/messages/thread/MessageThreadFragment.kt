/*
 * Shows one message thread for one device and keeps it in step with several reactive sources.
 * onViewCreated sets up the adapter, toolbar and selected device id; onResume, which needs that
 * id, publishes a thread filter, subscribes Rx streams for messages, contacts, size limits, shared
 * view model events and device status, and starts a flow collector; onPause tears all of these
 * down. A BehaviorRelay of MessageThreadState is the shared state: onCreate restores it, each
 * thread emission updates it, the contacts and size-limit streams read it, and onSaveInstanceState
 * saves it. Coroutines started with launch run on the main dispatcher and stop only in onDestroy.
 */
package ui.messages.thread

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import androidx.appcompat.widget.TooltipCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import ui.messages.thread2.MessageThreadFragmentArgs
import ui.messages.thread2.MessageThreadFragmentDirections
import com.garmin.android.apps.explore.R
import com.jakewharton.rxrelay2.BehaviorRelay
import devices.ExploreDeviceFeaturesDataSource
import devices.messages.MessengerIntegrationService
import optional.MaybeValue
import optional.toMaybeValue
import optional.valueOrNull
import device.model.DeviceManager
import app.devicefeatures.toParcelableUnitId
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.devices2.DeviceStatus
import app.devices2.bindDeviceStatusAlert
import chat.ChatService
import app.di.providers.MessageFilterRelay
import ui.messages.MessagesDataSource
import ui.messages.models.AddressModel
import ui.messages.models.MessageItemModel
import ui.messages.models.MessagesSharedViewModel
import ui.messages.models.ThreadItemModel
import ui.messages.models.ThreadWithMessagesModel
import ui.messages.models.getIconResId
import ui.messages.models.isValid
import ui.messages.presets.QuickTextsBottomSheetFragment
import ui.messages.threadslist.MessageThreadState
import ui.stringformat.DateFormatter
import logging.Logger2
import app.db.inreach.MessageEntity
import androidx.navigation.fragment.findNavController
import app.ui.support.setStartDrawable
import app.ui.support.setCompoundDrawableTintFromResource
import app.ui.input.setVisible
import app.ui.support.fragmentViewBinding
import app.binding.AddressContactChipBinding
import app.binding.MessageThreadBinding
import app.messages.mapping.MessagesAction
import app.messages.mapping.MessagesSharedViewModelFactory
import device.unit.UnitId
import device.unit.unitIdFromLong
import app.messages.AddressChipFormatter
import kotlinx.coroutines.rx2.asObservable
import base.BaseFragment
import java.util.UUID
import kotlin.coroutines.CoroutineContext

class MessageThreadFragment : BaseFragment(R.layout.message_thread_fragment), CoroutineScope {

    @Inject
    lateinit var messagesDataSource: MessagesDataSource

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var deviceFeaturesDataSource: ExploreDeviceFeaturesDataSource

    @Inject
    lateinit var deviceManager: DeviceManager

    @Inject
    lateinit var dispatcher: MessageFilterRelay

    @Inject
    lateinit var contactResolver: AddressChipFormatter

    /**
     * Parent of every coroutine started with launch in this fragment. It is cancelled in onDestroy
     * and never replaced, so a launch after that point is cancelled at once.
     */
    private val job = Job()

    /**
     * Kept so onPause can stop the delegation collector; onResume starts a new one each time.
     */
    private var delegationStatusJob: Job? = null

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private val args: MessageThreadFragmentArgs by navArgs()

    private val disposables = CompositeDisposable()
    /**
     * Holds the latest MessageThreadState and replays it to new subscribers, which is why the
     * contacts and size-limit streams see the current thread as soon as they subscribe in
     * onResume.
     */
    private val stateRelay: BehaviorRelay<MessageThreadState> = BehaviorRelay.create()

    private val views: MessageThreadBinding by fragmentViewBinding(MessageThreadBinding::bind)

    @Inject
    lateinit var viewModelFactory: MessagesSharedViewModelFactory

    @Inject
    lateinit var messageFactory: ChatService

    @Inject
    lateinit var messengerService: MessengerIntegrationService

    private val sharedViewModel: MessagesSharedViewModel by viewModels(
        factoryProducer = { viewModelFactory }
    )

    /**
     * The adapter, the layout manager and the device id are assigned in onViewCreated; touching
     * them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: MessageThreadAdapter

    private lateinit var layoutManager: LinearLayoutManager

    /**
     * Can be reassigned by the delegation collector, but streams built in onResume keep the id
     * they captured until the next resume.
     */
    private lateinit var selectedDeviceId: UnitId

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both a missing bundle and a bundle without the key fall back to
        // MessageThreadState(false), so the relay always has a value after onCreate.
        val state = if (savedInstanceState != null) {
            savedInstanceState.getParcelable<MessageThreadState>(MESSAGE_THREAD_STATE_KEY)
                ?: MessageThreadState(false)
        } else {
            MessageThreadState(false)
        }

        stateRelay.accept(state)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels pending launches such as sendNewMessage or a mailbox check if the fragment goes
        // away before they finish.
        job.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter so the destroyed RecyclerView no longer references it; the adapter
        // is rebuilt in the next onViewCreated.
        views.messages.adapter = null
    }

    override fun onPause() {
        super.onPause()
        // clear() rather than dispose() keeps the CompositeDisposable usable, so the next onResume
        // can add fresh subscriptions to it.
        disposables.clear()
        // Resets the thread filter that onResume set for this thread.
        dispatcher.emitFilter(MessageFilterRelay.MessageFilter.NoneFilter)
        delegationStatusJob?.cancel()
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()

        // UUID.fromString throws IllegalArgumentException if the messageThread argument is not a
        // valid UUID, and the same parse is repeated in several places below.
        dispatcher.emitFilter(
            MessageFilterRelay.MessageFilter.ThreadFilter(
                ThreadItemModel(
                    UUID.fromString(args.messageThread),
                    selectedDeviceId.toParcelableUnitId()
                )
            )
        )

        // combineLatest emits only after all three sources have emitted once. replay(1).refCount()
        // lets the banner and mailbox subscribers share one upstream subscription, and the later
        // subscriber still receives the latest status.
        val statusBannerData = Observable.combineLatest(
            deviceManager.observeConnected(selectedDeviceId).asObservable(),
            deviceFeaturesDataSource.observeMessagingStatusFor(
                selectedDeviceId
            ),
            deviceFeaturesDataSource.observeMailboxCheckInProgress(
                selectedDeviceId
            )
        ) { t1: Boolean, t2: MaybeValue<Boolean>, t3: Boolean ->
            buildDeviceStatus(t1, t2, t3)
        }.distinctUntilChanged().replay(1).refCount()

        // Shared the same way between the list pipeline and the chat batch pipeline, so the data
        // source is observed once per resume.
        val threadWithMessages = messagesDataSource.observeThreadWithMessages(
            UUID.fromString(args.messageThread)
        ).distinctUntilChanged().replay(1).refCount()

        // The diff and the adapter update both run on the main thread, so the diff always sees the
        // adapter's current items. onMessagesUpdated returns Unit, which triggers one load of
        // pending updates per list emission.
        disposables.add(

            // Update the shared state
            threadWithMessages.doOnNext(::applyThreadModel)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // Compute the list changes for the adapter
                .map(::pairThreadWithAdapter)
                // Update the list on the UI thread
                .map(::onMessagesUpdated)
                .observeOn(Schedulers.io())
                // Load the pending message updates
                .flatMapSingle(::loadMessages)
                // Apply the loaded updates
                .subscribe(::applyUpdates)
        )

        // Send the thread's messages to the chat service
        disposables.add(
            threadWithMessages.flatMapSingle(::createMessageBatch)
                .subscribeOn(Schedulers.io())
                .subscribe(::onMessageSent, ::logMessageError)
        )

        // Update thread and currently selected contacts.
        disposables.add(
            // 1. Thread changed
            stateRelay.map(::optionalThreadOf).filter(::isThreadPresent)
                .map(::extractThread)
                .distinctUntilChanged()
                // 2. Subscribe to the addresses of the thread
                .switchMap { thread ->
                    messagesDataSource.observeThreadAddresses(thread.uuid)
                }.observeOn(AndroidSchedulers.mainThread())
                .subscribe(::showContacts)
        )

        // The connection stream passes only true values. combineLatest keeps the last true it saw,
        // so once the device has connected, every later thread change triggers a new size check.
        disposables.add(
            // Recheck the message size limit while the device is connected
            Observable.combineLatest(
                deviceManager.observeConnected(selectedDeviceId).asObservable().filter(::isConnected),
                stateRelay.map(::optionalThreadOf).distinctUntilChanged()
                    .filter(::isThreadPresent)
            ) { t1: Boolean, t2: MaybeValue<ThreadItemModel> ->
                storeThread(t1, t2)
            }.subscribeOn(Schedulers.io())
                .subscribe({
                    // Runs for each combined emission; checkForMaxMessageSize starts a main-thread
                    // coroutine, so this subscriber only schedules work.
                    checkForMaxMessageSize(
                        thread = it
                    )
                }, ::logEventError)
        )

        // Actions posted to the shared view model
        disposables.add(
            sharedViewModel.events
                .subscribe(::handleThreadEvent, ::logEventError)
        )

        // The banner and the mailbox button subscribe separately to the shared status, each with
        // its own error logger.
        disposables.add(
            statusBannerData.observeOn(AndroidSchedulers.mainThread()).subscribe(
                ::bindDeviceStatus,
                ::logBannerError
            )
        )

        disposables.add(
            statusBannerData.observeOn(AndroidSchedulers.mainThread()).subscribe(
                ::updateMailboxCheck,
                ::logMailboxError
            )
        )

        // Must come after super.onResume, because it uses viewLifecycleOwner, which only exists
        // while the view does.
        addListenerForDelegationStatus()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes the relay's latest state, which onCreate reads back under the same key.
        outState.putParcelable(MESSAGE_THREAD_STATE_KEY, stateRelay.value)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before onResume, which reads selectedDeviceId in its filter and device streams.
        selectedDeviceId = UnitId.unitIdFromLong(args.deviceUnitId)

        adapter = MessageThreadAdapter(
            resources, dateFormatter
        ).apply {
            onClickMessage = {
                startEditActivityForMessage(it)
            }
        }

        // Relies on the layout having a LinearLayoutManager set on the RecyclerView; any other
        // type throws ClassCastException here.
        layoutManager = views.messages.layoutManager as LinearLayoutManager

        views.messages.adapter = adapter

        views.toolbar.setNavigationOnClickListener {
            findNavController().navigateUp()
        }

        views.toolbar.inflateMenu(R.menu.message_thread_menu)

        // Replaces the menu item with a custom refresh view; clicks go to onRefreshClicked, and
        // the tooltip reuses the item's title.
        views.toolbar.menu?.findItem(R.id.mailboxCheck)?.let {
            it.setActionView(R.layout.toolbar_refresh_button)
            it.actionView?.setOnClickListener(::onRefreshClicked)
            it.actionView?.let { actionView -> TooltipCompat.setTooltipText(actionView, it.title) }
        }

        views.toolbar.setOnMenuItemClickListener(::onMenuItemClick)

        // The message entry child fragment is looked up by tag, and the hideMessageEntry argument
        // hides its view.
        val messageEntry = childFragmentManager.findFragmentByTag(MESSAGE_ENTRY_TAG)
        messageEntry?.view?.setVisible(!args.hideMessageEntry)

        // Marks the shared view model busy and gives it the device id before any stream has
        // emitted.
        sharedViewModel.setBusy(true)

        sharedViewModel.setUnit(selectedDeviceId)
    }

    private fun startEditActivityForMessage(messageItem: MessageItemModel) {
        val action = MessageThreadFragmentDirections.actionMessageThreadToMessageDetails(
            messageItem.uuid.toString()
        )
        findNavController().navigate(action)
    }

    private fun handleThreadEvent(messageEvent: MessagesAction) {
        when (messageEvent) {
            is MessagesAction.SendNewMessage -> {
                val newMessageModel = messageEvent.model
                // The insert runs in a coroutine dispatched later on the main thread, so the
                // scroll below uses the adapter's current items, not the new message.
                launch {

                    // Insert the newly composed message
                    messagesDataSource.sendNewMessage(
                        UUID.fromString(this@MessageThreadFragment.args.messageThread),
                        newMessageModel.messageContent,
                        newMessageModel.creationDate,
                        newMessageModel.locationInfo,
                        selectedDeviceId
                    )
                }
                // Scroll the message thread so the most recent item is visible.
                views.messages.scrollToPosition(adapter.items.lastIndex)
            }

            is MessagesAction.Initial -> {
                // Show the quick text picker unless it is already shown
                val existingSheet = parentFragmentManager
                    .findFragmentByTag(QUICK_TEXTS_FRAGMENT_TAG)
                // The tag check stops a second Initial event from stacking another quick-texts
                // sheet on top of one already shown.
                if (existingSheet == null) {
                    val quickTextsFragment =
                        QuickTextsBottomSheetFragment()
                    // Registers this fragment as the sheet's target with request code 101.
                    quickTextsFragment.setTargetFragment(this, PRESET_DIALOG_REQUEST_CODE)
                    quickTextsFragment.show(
                        parentFragmentManager,
                        QUICK_TEXTS_FRAGMENT_TAG
                    )
                }
            }
            else -> {
                // ignore
            }
        }
    }

    /**
     * Called from doOnNext upstream of observeOn, so it runs on the io thread. Each call pushes a
     * copy of the state with the new thread, which re-drives the contacts and size-limit streams.
     */
    private fun applyThreadModel(messageThread: ThreadWithMessagesModel) {
        val state = stateRelay.value
        if (state != null) {
            stateRelay.accept(state.copy(thread = messageThread.thread))
        } else {
            Logger2.warn("Unexpectedly null BehaviorRelay")
        }
    }

    @SuppressLint("CheckResult")
    private fun checkForMaxMessageSize(thread: ThreadItemModel) {
        launch {
            // A null result skips the also block and leaves the shared view model's selected index
            // as it was.
            messagesDataSource.getMaxMessageSize(
                selectedDeviceId,
                false,
                thread.addresses,
                thread.unresolvedAddresses,
                thread.specialAddresses
            )?.also { maxSize ->
                sharedViewModel.setSelectedIndex(maxSize.toInt())
            }
        }
    }

    private fun bindDeviceStatus(deviceStatus: DeviceStatus) {
        views.deviceStatusBanner.bindDeviceStatusAlert(deviceStatus)
    }

    private fun updateMailboxCheck(deviceStatus: DeviceStatus) {
        // Returns early when the menu has no mailbox item, so status updates before inflation are
        // ignored.
        val refresh = views.toolbar.menu.findItem(R.id.mailboxCheck)
            ?: return
        // Enabled only if connected, activated is exactly true and no check is running; a null
        // activation, from an absent messaging status, counts as false.
        refresh.actionView?.isEnabled = deviceStatus.isConnected &&
            deviceStatus.isInreachActivated == true && !deviceStatus.isMailboxCheckInProgress
        // Spins the refresh view while a check runs on a connected device; any other status stops
        // the animation.
        if (deviceStatus.isConnected && deviceStatus.isMailboxCheckInProgress) {
            val rotate = AnimationUtils.loadAnimation(
                this.requireContext(),
                R.anim.rotate_image
            )
            refresh.actionView?.startAnimation(rotate)
        } else {
            refresh.actionView?.clearAnimation()
        }
    }

    /**
     * Called when the user taps the refresh button to start a mailbox check
     * on the selected device.
     */
    private fun onRefreshClicked(view: View) {
        // The tapped view is not used; the mailbox check always goes to the current
        // selectedDeviceId.
        launch {
            deviceFeaturesDataSource.sendCheckMailBox(selectedDeviceId)
        }
    }

    private fun logMessageError(throwable: Throwable) {
        Logger2.error(throwable)
    }

    private fun logEventError(throwable: Throwable) {
        Logger2.error(throwable)
    }

    private fun logMailboxError(throwable: Throwable) {
        Logger2.error(throwable)
    }

    private fun logBannerError(throwable: Throwable) {
        Logger2.error(throwable)
    }

    private fun storeThread(
        isConnected: Boolean,
        activeThread: MaybeValue<ThreadItemModel>
    ): ThreadItemModel {
        // The isConnected flag is dropped; only the thread is passed on. The cast is reached only
        // after isThreadPresent has filtered out absent threads.
        return activeThread.value as ThreadItemModel
    }

    private fun isConnected(isConnectedState: Boolean): Boolean {
        return isConnectedState
    }

    private fun isThreadPresent(optionalThread: MaybeValue<ThreadItemModel>): Boolean {
        return optionalThread.isPresent
    }

    private fun extractThread(optionalThread: MaybeValue<ThreadItemModel>): ThreadItemModel {
        // Reached only after isThreadPresent, so the cast sees a present value.
        return optionalThread.value as ThreadItemModel
    }

    private fun optionalThreadOf(threadState: MessageThreadState): MaybeValue<ThreadItemModel> {
        return threadState.thread.toMaybeValue()
    }

    /**
     * Each address emission also rechecks the size limit for the thread in the relay, because the
     * recipients may have changed.
     */
    private fun showContacts(contacts: List<AddressModel>) {
        stateRelay.value?.let { state ->
            state.thread?.let {
                checkForMaxMessageSize(it)
            }
        }
        // Exactly one contact shows a chip instead of a title; zero or several contacts hide the
        // chip row and show a count, for example three contacts fill the label with 3.
        if (contacts.size == 1) {
            views.threadContactsLayout.removeAllViews()
            views.threadContactsLayout.setVisible(true)
            views.toolbar.title = null
            val addressModel = contacts.last()
            val chipBinding = AddressContactChipBinding.inflate(
                LayoutInflater.from(requireContext()),
                views.threadContactsLayout, false
            )
            // The chip shows the first display label produced for the one-contact list.
            chipBinding.label.text = contactResolver.toDisplayLabels(contacts)
                .first()
            chipBinding.label.setStartDrawable(
                addressModel.getIconResId(),
                R.dimen.message_contact_chip_icon_size,
                R.dimen.message_contact_chip_icon_size
            )
            // Invalid addresses keep their icon but get the inactive tint.
            if (!contacts.last().isValid()) {
                chipBinding.label.setCompoundDrawableTintFromResource(R.color.inactive_icon_tint)
            }
            views.threadContactsLayout.addView(
                chipBinding.root
            )
        } else {
            views.threadContactsLayout.setVisible(false)
            views.toolbar.title = requireContext().getString(
                R.string.lbl_people_in_conversation, contacts.size
            )
        }
    }

    private fun buildDeviceStatus(
        isBtLeConnected: Boolean,
        hasDelegatedInreachProtocol: MaybeValue<Boolean>,
        isMailboxCheck: Boolean
    ): DeviceStatus {
        // An absent messaging status becomes null through valueOrNull, which updateMailboxCheck
        // treats as not activated.
        return DeviceStatus(
            isBtLeConnected, hasDelegatedInreachProtocol.valueOrNull(), isMailboxCheck
        )
    }

    private fun pairThreadWithAdapter(
        messageThreadWithMessages: ThreadWithMessagesModel
    ): Pair<List<MessageItemModel>, DiffUtil.DiffResult> {
        // Pairs the new list with its diff so the next step can apply both together.
        return Pair(
            messageThreadWithMessages.messages,
            adapter.calculateDiff2(messageThreadWithMessages.messages)
        )
    }

    private fun onMessagesUpdated(
        diffResult: Pair<List<MessageItemModel>, DiffUtil.DiffResult>
    ) {
        val messageItems = diffResult.first
        val diffResults = diffResult.second
        // Follow new messages only when the last item was visible
        val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
        // Read before the update, so it reflects the old list. For example, if the old list had
        // ten items and item 9 is visible, a new list of twelve scrolls to position 11.
        val scrollToNewData = lastVisibleItem == adapter.lastIndex
        // An empty thread closes the screen instead of showing an empty list.
        if (messageItems.isEmpty()) {
            findNavController().navigateUp()
        } else {
            adapter.updateItems(
                messageItems,
                diffResults
            )
        }
        if (scrollToNewData) {
            views.messages.scrollToPosition(messageItems.size - 1)
        }
    }

    private fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menuItemEditContact -> {
                val action = MessageThreadFragmentDirections.actionThreadToThreadContacts(
                    args.messageThread
                )
                findNavController().navigate(action)
            }
        }
        // Returns true for every item, so unmatched items are also reported as handled.
        return true
    }

    private fun createMessageBatch(
        messageThreadWithMessages: ThreadWithMessagesModel
    ): Single<ChatService.SuggestionState> {
        // Each message becomes one request entry: null contents become an empty string, category 0
        // sets the flag, and the received date is used when present, else the creation date.
        val chatMessage = messageThreadWithMessages.messages.map { message ->
            ChatService.Request.Message(
                message.contents.orEmpty(),
                message.category == 0,
                message.receivedDate ?: message.creationDate
            )
        }
        return messageFactory.send(
            ChatService.Request(
                chatMessage
            )
        )
    }

    /**
     * The Unit argument only marks one list emission; each emission loads the pending updates
     * once.
     */
    private fun loadMessages(n: Unit): Single<List<MessageEntity>> {
        return messagesDataSource.observeMessageUpdates(
            UUID.fromString(args.messageThread)
        )
    }

    /**
     * Sends status notifications from a main-thread coroutine; the subscribe call gives it no
     * error handler.
     */
    private fun applyUpdates(messageList: List<MessageEntity>) {
        launch {
            messagesDataSource.sendMessageStatusNotification(messageList)
        }
    }

    private fun onMessageSent(response: ChatService.SuggestionState) {
        // Each chat service result is handed to the shared view model.
        sharedViewModel.applyMessageResult(response)
    }

    /**
     * Tied to the view lifecycle, so collection stops when the view is destroyed or the screen
     * pauses.
     */
    private fun addListenerForDelegationStatus() {
        delegationStatusJob = viewLifecycleOwner.lifecycleScope.launch {
            messengerService.getDelegatedDevicesFlow().collect { unitIds ->
                if (unitIds.contains(selectedDeviceId)) {
                    // When the selected device is delegated, the screen switches to the default
                    // messaging device; with no default, the selection stays unchanged.
                    val defaultDeviceUnitId = messagesDataSource.getDefaultMessagingDeviceSuspendable()?.unitId
                    defaultDeviceUnitId?.let {
                        selectedDeviceId = it
                        sharedViewModel.setUnit(it)
                    }
                }
            }
        }
    }

    companion object {

        /**
         * Bundle key used by both onCreate and onSaveInstanceState.
         */
        private const val MESSAGE_THREAD_STATE_KEY = "MESSAGE_THREAD_STATE"
        private const val QUICK_TEXTS_FRAGMENT_TAG = "QuickTextsFragmentTag"
        private const val MESSAGE_ENTRY_TAG = "messageEntry"
        private const val PRESET_DIALOG_REQUEST_CODE = 101
    }
}
