/*
 * Shows the emergency message thread for one device unit, either live or as read-only history,
 * depending on the isHistory navigation argument. onViewCreated sets up the unit id, a placeholder
 * thread model, the adapter and the toolbar. onResume then subscribes Rx streams for the thread's
 * messages, the connection, the device status and the session, and starts a coroutine that
 * collects delegated devices; onPause tears all of these down again. Device status and session
 * together drive the banner, the cancel menu item, the visibility of the message entry, and
 * navigation between the live and history instances of this screen. Sends, cancel requests,
 * mailbox checks and status notifications run as coroutines on the fragment's own Job-backed Main
 * scope.
 */
package ui.devices.sos

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.TooltipCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import com.garmin.android.apps.explore.R
import com.garmin.explore.deviceinteraction.adapter.observeConnected
import app.binding.SosMessageThreadBinding
import device.model.DeviceManager
import app.devicefeatures.SosSessionModel
import app.devicefeatures.toParcelableUnitId
import devices.ExploreDeviceFeaturesDataSource
import devices.messages.MessengerIntegrationService
import app.devices2.DeviceStatus
import app.devices2.bindEmergencyStatus
import app.dialog.CancelSosDialog
import schedulers.BackgroundExecutor
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.rx2.asObservable
import java.util.UUID
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import logging.Logger2
import optional.MaybeValue
import optional.toMaybe
import optional.toNullable
import app.db.inreach.MessageEntity
import app.messages.mapping.MessagesAction
import app.messages.mapping.MessagesSharedViewModelFactory
import app.messages.mapping.NewMessageModel
import app.sos.navigation.SosMessageThreadFragmentArgs
import app.sos.navigation.SosNavDirections
import app.di.providers.MessageFilterRelay
import ui.messages.MessagesDataSource
import ui.messages.models.MessageItemModel
import ui.messages.models.MessagesSharedViewModel
import ui.messages.models.ThreadItemModel
import ui.messages.models.ThreadWithMessagesModel
import ui.messages.presets.QuickTextsBottomSheetFragment
import ui.messages.thread.MessageThreadAdapter
import ui.stringformat.DateFormatter
import device.unit.UnitId
import device.unit.unitIdFromLong
import device.unit.unitIdUnsignedLong
import androidx.navigation.fragment.findNavController
import app.ui.support.setVisibleOrHidden
import kotlin.coroutines.CoroutineContext

/**
 * Implements CancelSosListener so that the CancelSosDialog shown as a child fragment can call
 * onSosCancelled back.
 */
internal class SosMessageThreadFragment :
    BaseFragment(),
    CoroutineScope,
    CancelSosDialog.CancelSosListener {
    /**
     * Parent of every coroutine started with launch here. It is cancelled in onDestroy, not
     * onDestroyView, so sends in flight outlive the view but not the fragment.
     */
    private val job = Job()
    /**
     * Cleared rather than disposed in onPause, so the same container can be filled again in the
     * next onResume.
     */
    private val disposables = CompositeDisposable()
    /**
     * Runs in the view lifecycle scope. It is cancelled in onPause and started again in onResume.
     */
    private var delegationJob: Job? = null
    private var _binding: SosMessageThreadBinding? = null
    /**
     * Throws outside the onCreateView to onDestroyView window. Rx callbacks touch it, so their
     * subscriptions must already be cleared in onPause.
     */
    private val views: SosMessageThreadBinding get() = _binding!!
    private val navArgs by navArgs<SosMessageThreadFragmentArgs>()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    @Inject
    lateinit var messagesDataSource: MessagesDataSource

    @Inject
    lateinit var dateFormatter: DateFormatter

    @Inject
    lateinit var deviceFeatures: ExploreDeviceFeaturesDataSource

    @Inject
    lateinit var deviceManager: DeviceManager

    @Inject
    lateinit var actions: MessageFilterRelay

    @Inject
    lateinit var viewModelFactory: MessagesSharedViewModelFactory

    @Inject
    lateinit var messengerService: MessengerIntegrationService

    /**
     * Set from the navigation argument in onViewCreated, and may later be replaced by
     * addListenerForDelegationStatus.
     */
    private lateinit var unitId: UnitId

    private val sharedViewModel by viewModels<MessagesSharedViewModel> { viewModelFactory }

    /**
     * Starts as a placeholder with a random UUID. onThreadLoaded swaps in the real thread before
     * flatMapSingle reads its uuid.
     */
    private lateinit var threadModel: ThreadItemModel
    private lateinit var adapter: MessageThreadAdapter
    private lateinit var layoutManager: LinearLayoutManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Cloning the inflater with a themed context applies the history or live theme to every
        // inflated view.
        val themeResId = if (navArgs.isHistory) R.style.SosTheme_Inactive else R.style.SosTheme
        return SosMessageThreadBinding.inflate(
            inflater.cloneInContext(ContextThemeWrapper(inflater.context, themeResId)),
            container,
            false
        ).also { _binding = it }.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels job, which stops any coroutines still running from launch.
        coroutineContext.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Detaches the adapter, because the adapter field outlives the destroyed view.
        views.messages.adapter = null
        _binding = null
    }

    override fun onPause() {
        super.onPause()

        // Stops every Rx stream from onResume, so none of them reach views after the view is
        // destroyed.
        disposables.clear()
        delegationJob?.cancel()
        // Resets the thread filter that onThreadLoaded emitted.
        actions.emitFilter(MessageFilterRelay.MessageFilter.NoneFilter)
    }

    override fun onResume() {
        super.onResume()

        val connectedChecker = deviceManager.observeConnected(unitId).asObservable()
        val activated = deviceFeatures.observeActiveStatus(unitId)
        val messagingCapabilities = deviceFeatures.observeMessagingStatus(unitId)
        // Shares one upstream subscription between the status/session combiner and the
        // refresh-button subscriber. replay(1) hands the latest status to each new subscriber, and
        // refCount drops the upstream once both are cleared.
        val deviceStatuses = Observable.combineLatest(
            connectedChecker, activated, messagingCapabilities, ::toDeviceStatus
        ).distinctUntilChanged()
            .replay(1).refCount()

        // Keeps only lists that contain a session for unitId. A list without one emits nothing, so
        // the previous session stays. startWith supplies a session with null status, so
        // combineLatest can emit before any real session arrives.
        val currentSession = deviceFeatures.messagingDevices
            .map(::findActiveSession)
            .filter { it.isSessionActive() }
            .map { it.value }
            .startWith(SosSessionModel(unitId, null))
            .distinctUntilChanged()

        // Order matters here. onThreadLoaded replaces threadModel before flatMapSingle reads its
        // uuid. The diff is computed and applied on the main thread. Status notifications then go
        // back to the background scheduler.
        disposables.add(
            messagesDataSource.observeEmergencyMessageThread(unitId = UnitId.unitIdFromLong(unitId.unitIdUnsignedLong()))
                .distinctUntilChanged()
                .doOnNext(::onThreadLoaded)
                .subscribeOn(BackgroundExecutor.scheduler())
                .observeOn(mainThread())
                .map { model -> model.messages to adapter.calculateDiff2(model.messages) }
                .doOnNext(::onMessagesUpdated)
                .observeOn(BackgroundExecutor.scheduler())
                .flatMapSingle { messagesDataSource.observeMessageUpdates(threadModel.uuid) }
                .subscribe(::onMessagesList)
        )

        // Passes only true values, so the max message size is refreshed each time the device
        // reports connected.
        disposables.add(
            deviceManager.observeConnected(unitId).asObservable()
                .filter { it }
                .subscribeOn(BackgroundExecutor.scheduler())
                .subscribe(::onConnectionChanged)
        )

        // Observed on the main thread because the handler binds views and navigates. An error is
        // logged and ends this stream.
        disposables.add(
            Observable.combineLatest(deviceStatuses, currentSession, ::combineStatus)
                .observeOn(mainThread())
                .subscribe(::onDeviceStatusChanged, ::onError)
        )

        // History mode ignores compose actions and the refresh button, which stays hidden because
        // it is only shown in live mode.
        if (!navArgs.isHistory) {
            disposables.add(sharedViewModel.events.subscribe(::onActionEvent, ::onError))
            disposables.add(
                deviceStatuses.observeOn(mainThread())
                    .subscribe(::updateRefreshButton)
            )
        }

        // Started last, on every resume, because onPause cancelled the previous job.
        addListenerForDelegationStatus()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        unitId = UnitId.unitIdFromLong(navArgs.deviceUnitId)
        // Placeholder marked as emergency, used until the data source delivers the real thread.
        threadModel = ThreadItemModel(
            uuid = UUID.randomUUID(),
            deviceUnitId = unitId.toParcelableUnitId(),
            isEmergency = true,
        )

        adapter = MessageThreadAdapter(resources, dateFormatter).also {
            // Messages can be deleted from the details screen only when this screen is showing
            // history.
            it.onClickMessage = { msg ->
                findNavController().navigate(
                    SosNavDirections.actionToMessageDetails(msg.uuid.toString(), isEmergencyMessage = true, isDeletable = navArgs.isHistory)
                )
            }
        }
        // Expects the layout to give the RecyclerView a LinearLayoutManager; any other type fails
        // this cast.
        layoutManager = views.messages.layoutManager as LinearLayoutManager
        views.messages.adapter = adapter

        views.toolbar.title = getString(if (navArgs.isHistory) R.string.label_sos_history else R.string.label_sos)
        views.toolbar.setNavigationOnClickListener(::onNavigateUp)
        views.toolbar.inflateMenu(R.menu.sos_message_thread_menu)
        if (!navArgs.isHistory) {
            // The item uses a custom action view, so clicks and the tooltip are wired on that view
            // rather than through onMenuItemClick.
            val refreshButton = views.toolbar.menu.findItem(R.id.mailboxCheck)
            refreshButton?.let {
                it.isVisible = true
                refreshButton.setActionView(R.layout.toolbar_refresh_button)
                refreshButton.actionView?.setOnClickListener(::onRefreshClicked)
                refreshButton.actionView?.let { actionView ->
                    TooltipCompat.setTooltipText(actionView, refreshButton.title)
                }
            }
        }
        views.toolbar.setOnMenuItemClickListener(::onMenuItemClick)

        // Hide bottom input.
        if (navArgs.isHistory) {
            // onDeviceStatusChanged can show the entry again later, depending on the session
            // status.
            childFragmentManager.findFragmentByTag("messageEntry")?.view?.setVisibleOrHidden(false)
        }

        // Points the shared view model at this unit before onResume subscribes to its events.
        sharedViewModel.setUnit(unitId)
        sharedViewModel.setGuestDevice(true)
        sharedViewModel.showLoading()
    }

    /**
     * Stores the real thread and tells the filter relay which thread is open; onPause resets that
     * filter.
     */
    private fun onThreadLoaded(thread: ThreadWithMessagesModel) {
        this.threadModel = thread.thread
        actions.emitFilter(MessageFilterRelay.MessageFilter.ThreadFilter(thread.thread))
    }

    /**
     * Runs on the main thread with a diff already computed against the adapter's current items.
     * For example, with 10 items and position 9 visible, an update to 12 items scrolls to 11. If
     * position 5 was the last one visible, no scroll happens.
     */
    private fun onMessagesUpdated(messagesWithDiff: Pair<List<MessageItemModel>, DiffUtil.DiffResult>) {
        val (messages, diff) = messagesWithDiff
        // Keep the list at the bottom when the last item was visible before the update.
        val scrollToBottom = layoutManager.findLastVisibleItemPosition() == adapter.lastIndex
        adapter.updateItems(messages, diff)
        if (scrollToBottom) {
            views.messages.scrollToPosition(messages.size - 1)
        }
    }

    /**
     * Sends status notifications for the message entities that flatMapSingle emitted, as a
     * coroutine on the fragment scope.
     */
    private fun onMessagesList(updates: List<MessageEntity>) {
        launch {
            messagesDataSource.sendMessageStatusNotification(messages = updates)
        }
    }

    private fun onConnectionChanged(connected: Boolean) {
        // The connected flag is not used; the upstream filter only lets true through.
        checkForMaxMessageSize()
    }

    private fun showCancelSosDialog() {
        CancelSosDialog.create().show(childFragmentManager, CANCEL_SOS_DIALOG_FRAGMENT_TAG)
    }

    override fun onSosCancelled() {
        // Rebuilds the UnitId from its unsigned long form before sending, as the other send paths
        // do.
        sendSosCancelRequest(UnitId.unitIdFromLong(unitId.unitIdUnsignedLong()))
    }

    /**
     * When the current unit shows up among the delegated devices, switches to the default
     * messaging device, if there is one. Streams built in onResume keep their original id until
     * the next resume, while findActiveSession reads the field on each emission.
     */
    private fun addListenerForDelegationStatus() {
        delegationJob = viewLifecycleOwner.lifecycleScope.launch {
            messengerService.getDelegatedDevicesFlow().collect { devices ->
                if (devices.contains(unitId)) {
                    val defaultDevice = messagesDataSource.getDefaultMessagingDeviceSuspendable()
                    defaultDevice?.unitId?.let { newUnitId ->
                        unitId = newUnitId
                        sharedViewModel.setUnit(newUnitId)
                    }
                }
            }
        }
    }

    companion object {
        private const val CANCEL_SOS_DIALOG_FRAGMENT_TAG = "CANCEL_SOS_DIALOG_FRAGMENT_TAG"
        private const val QUICK_TEXTS_FRAGMENT_TAG = "QuickTextsFragmentTag"

        /**
         * A missing activation value becomes null, which updateRefreshButton treats as not
         * activated.
         */
        private fun toDeviceStatus(
            connected: Boolean,
            inreachActivated: MaybeValue<Boolean>,
            messagingEnabled: Boolean
        ): DeviceStatus {
            return DeviceStatus(connected, inreachActivated.toNullable(), messagingEnabled)
        }

        private fun combineStatus(
            deviceStatus: DeviceStatus,
            sosSession: SosSessionModel
        ): Pair<DeviceStatus, SosSessionModel> {
            return deviceStatus to sosSession
        }
    }

    /**
     * Shows the cancel item only while the session is active and connected, and the entry only for
     * a declared or confirmed session. An off or cancelled session in live mode navigates to the
     * history instance of this screen. An active session in history mode navigates back to the
     * live one.
     */
    private fun onDeviceStatusChanged(siblings: Pair<DeviceStatus, SosSessionModel>) {
        val (deviceStatus, sosSession) = siblings
        views.deviceStatusBanner.bindEmergencyStatus(deviceStatus, sosSession.status)
        val menuItemCancelSos = views.toolbar.menu.findItem(R.id.menuItemCancelSos)
        menuItemCancelSos?.isVisible = sosSession.isActiveWhileConnected()
        childFragmentManager.findFragmentByTag("messageEntry")
            ?.view
            ?.setVisibleOrHidden(sosSession.isDeclaredOrConfirmed())

        if (sosSession.isOffOrCanceled() && !navArgs.isHistory) {
            findNavController().navigate(
                SosNavDirections.actionToSosMessageThread(
                    deviceUnitId = unitId.unitIdUnsignedLong(),
                    isHistory = true
                )
            )
        }

        if (sosSession.isStatusActive() && navArgs.isHistory) {
            findNavController().navigate(
                SosNavDirections.actionToSosMessageThread(
                    deviceUnitId = unitId.unitIdUnsignedLong(),
                    isHistory = false
                )
            )
        }
    }

    /**
     * SendNewMessage sends the composed text; Initial opens the quick-text presets.
     */
    private fun onActionEvent(action: MessagesAction) {
        when (action) {
            is MessagesAction.SendNewMessage -> onNewMessagePushed(action.model)
            is MessagesAction.Initial -> onOpenPresetsCalled()
        }
    }

    private fun onOpenPresetsCalled() {
        // The tag check stops a second presets sheet from being stacked on one that is already
        // shown. The sheet gets this fragment as its target, with request code 101.
        if (parentFragmentManager.findFragmentByTag(QUICK_TEXTS_FRAGMENT_TAG) == null) {
            val frag = QuickTextsBottomSheetFragment()
                    .apply {
                        setTargetFragment(
                            this@SosMessageThreadFragment,
                            101
                        )
                    }

            frag.show(parentFragmentManager, QUICK_TEXTS_FRAGMENT_TAG)
        }
    }

    /**
     * Sends to whatever unitId is current when the action arrives, which may be a delegated
     * replacement.
     */
    private fun onNewMessagePushed(newMessageModel: NewMessageModel) {
        launch {
            messagesDataSource.sendEmergencyMessage(
                messageContent = newMessageModel.messageContent,
                creationDate = newMessageModel.creationDate,
                messageLocationInfo = newMessageModel.locationInfo,
                deviceUnitId = UnitId.unitIdFromLong(unitId.unitIdUnsignedLong())
            )
        }
    }

    private fun updateRefreshButton(deviceStatuses: DeviceStatus) {
        val refreshButton = views.toolbar.menu.findItem(R.id.mailboxCheck)
        refreshButton?.let {
            // Enabled only when connected, activation is exactly true and no mailbox check is
            // running. For example, connected with unknown activation leaves the button disabled.
            it.actionView?.isEnabled = deviceStatuses.isConnected && deviceStatuses.isInreachActivated == true && !deviceStatuses.isMailboxCheckInProgress
            // The spin animation runs only while connected with a check in progress; otherwise it
            // is cleared.
            if (deviceStatuses.isConnected && deviceStatuses.isMailboxCheckInProgress) {
                val rotateAnimation = AnimationUtils.loadAnimation(requireContext(), R.anim.rotate_image)
                refreshButton.actionView?.startAnimation(rotateAnimation)
            } else {
                refreshButton.actionView?.clearAnimation()
            }
        }
    }

    /**
     * Errors are only logged. The Rx stream that raised the error is already terminated.
     */
    private fun onError(e: Throwable) {
        Logger2.d(e)
    }

    private fun findActiveSession(sessions: List<SosSessionModel>): MaybeValue<SosSessionModel> {
        // Matches against the unitId field as it is when each list arrives.
        return sessions.find { it.deviceUnitId == unitId }.toMaybe()
    }

    private fun MaybeValue<SosSessionModel>.isSessionActive(): Boolean {
        return isPresent
    }

    private fun onNavigateUp(v: View) {
        findNavController().navigateUp()
    }

    private fun onRefreshClicked(v: View) {
        launch {
            deviceFeatures.sendCheckMailBox(unitId)
        }
    }

    /**
     * Returns true for every item, so all clicks count as handled, including items with no branch.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuItemCancelSos -> showCancelSosDialog()
        }
        return true
    }

    private fun sendSosCancelRequest(unitId: UnitId) {
        launch {
            messagesDataSource.sendCancelEmergencyMessagingRequest(unitId)
        }
    }

    /**
     * Passes the fixed flag and null arguments as given. A non-null result becomes the shared view
     * model's selected index; a null result changes nothing.
     */
    private fun checkForMaxMessageSize() {
        launch {
            val paramsMaybe = messagesDataSource.getMaxMessageSize(
                UnitId.unitIdFromLong(unitId.unitIdUnsignedLong()),
                true,
                null,
                null,
                null
            )
            paramsMaybe?.let { params ->
                sharedViewModel.setSelectedIndex(params.toInt())
            }
        }
    }
}
