/*
 * Runs a message-threads list screen. One BehaviorRelay of MessageThreadsListState holds the view
 * mode, the selected and selectable thread UUIDs, the thread rows and the active SOS devices. Each
 * handler updates it by reading the current value, copying it and accepting the copy. onCreate
 * seeds or restores that state before anything reads it, and the later `!!` reads depend on this.
 * onResume subscribes Rx streams that turn stored threads and session data into rows, push state
 * changes to the adapter, selection bar and toolbar, and feed device status to the banner and
 * mailbox-check button; onPause clears them. Coroutines handle mailbox checks, deletion, delegated
 * devices and an on-demand module install.
 */
package ui.messages.threadslist

import android.Manifest
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Toast
import androidx.appcompat.widget.TooltipCompat
import androidx.core.os.LocaleListCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import base.BaseFragment
import ui.collection.TristateCheckboxDrawables
import com.garmin.android.apps.explore.R
import com.garmin.explore.sync.library.device.DeviceSyncService
import com.google.android.play.core.ktx.requestInstall
import com.google.android.play.core.splitinstall.SplitInstallException
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.jakewharton.rxrelay2.BehaviorRelay
import app.binding.MessageThreadListBinding
import device.model.DeviceManager
import app.devicefeatures.SosSessionModel
import app.devicefeatures.toParcelableUnitId
import app.devicefeatures.toUnitId
import app.device4.RegisteredDeviceEntity
import devices.ExploreDeviceFeaturesDataSource
import devices.ParcelableUnitId
import devices.messages.MessengerIntegrationService
import app.devices2.DeviceStatus
import app.devices2.bindDeviceStatusAlert
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.asObservable
import timber.log.Timber
import app.di.providers.MessageFilterRelay
import app.di.providers.SharedPreferencesClearer
import app.messages.MessagesDirections
import app.map.download.BackPressHandler
import injection.messages.NewMessageFragmentArgs
import optional.Optional
import optional.toNullable
import pub.devrel.easypermissions.EasyPermissions
import pub.devrel.easypermissions.PermissionRequest
import app.settings3.SyncPreferences
import ui.messages.MessagesDataSource
import ui.messages.WebV1SyncServiceWorker
import ui.messages.models.MessageListItem
import ui.messages.models.isPresetUnknown
import ui.messages.threadslist.MessageThreadsListAdapter.ItemEvent
import app.ui.support.fragmentViewBinding
import androidx.navigation.fragment.findNavController
import app.ui.support.setVisibleOrHidden
import app.ui.support.tintCompoundDrawables
import device.unit.UnitId
import device.unit.unitIdUnsignedLong
import java.util.UUID
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

/**
 * The fragment is its own CoroutineScope, so a bare launch runs on the main dispatcher under the
 * job below. It is also the EasyPermissions callback target for the contacts request.
 */
class MessageThreadsListFragment :
    BaseFragment(R.layout.message_threads_list_fragment),
    BackPressHandler,
    CoroutineScope,
    EasyPermissions.PermissionCallbacks {

    /**
     * The injected adapter is held by the fragment, not by its view, so it survives view
     * recreation. onDestroyView detaches it from the old RecyclerView.
     */
    @Inject
    lateinit var adapter: MessageThreadsListAdapter

    @Inject
    lateinit var messengerService: MessengerIntegrationService

    @Inject
    lateinit var deviceSyncService: DeviceSyncService

    @Inject
    lateinit var deviceFeaturesDataSource: ExploreDeviceFeaturesDataSource

    @Inject
    lateinit var deviceRepository: DeviceManager

    @Inject
    lateinit var messagesDataSource: MessagesDataSource

    @Inject
    lateinit var syncWorkerFactory: WebV1SyncServiceWorker.WorkScheduler

    /**
     * Receives AllThreadsFilter on every resume and NoneFilter on every pause.
     */
    @Inject
    lateinit var analytics: MessageFilterRelay

    @Inject
    lateinit var navigationHelper: SharedPreferencesClearer

    @Inject
    lateinit var featureToggles: SyncPreferences

    private val views: MessageThreadListBinding by fragmentViewBinding(MessageThreadListBinding::bind)

    /**
     * onPause calls clear, not dispose, so this same container keeps accepting new subscriptions
     * on the next onResume.
     */
    private val disposables = CompositeDisposable()

    // The delegated-device collectors of the current resumed period, cancelled on pause.
    private val delegatedDevicesJobs = mutableListOf<Job>()
    /**
     * Holds the whole screen state and replays the latest value to each new subscriber. Every
     * resume therefore re-renders from it at once, and onSaveInstanceState persists whatever it
     * holds.
     */
    private val stateRelay = BehaviorRelay.create<MessageThreadsListState>()

    /**
     * Under a SupervisorJob, a failing child coroutine does not cancel its siblings. The job is
     * cancelled only in onDestroy, which ends every coroutine started through launch on this
     * fragment.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    /**
     * Returns early when the menu has no mailboxCheck item, for example before onViewCreated
     * inflates it.
     */
    private fun updateMailboxCheck(deviceStatus: DeviceStatus) {
        val mailboxCheckIcon = views.toolbar.menu.findItem(R.id.mailboxCheck) ?: return
        // isInreachActivated is nullable, and a null counts as not activated. For example,
        // connected with a null flag and no check running leaves the button disabled.
        mailboxCheckIcon.actionView?.isEnabled =
            deviceStatus.isConnected && deviceStatus.isInreachActivated == true && !deviceStatus.isMailboxCheckInProgress

        // The rotation runs only while connected and a check is in progress. Any other status
        // stops it, including a disconnect mid-check.
        if (deviceStatus.isConnected && deviceStatus.isMailboxCheckInProgress) {
            val anim = AnimationUtils.loadAnimation(requireContext(), R.anim.rotate_image)
            mailboxCheckIcon.actionView?.startAnimation(anim)
        } else {
            mailboxCheckIcon.actionView?.clearAnimation()
        }
    }

    /**
     * Returns true for every item id, including ids neither branch handles, so the toolbar treats
     * every click as consumed.
     */
    private fun handleMenuItem(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menuItemNewMessage -> findNavController().navigate(
                R.id.action_messages_to_newMessage,
                NewMessageFragmentArgs().toBundle(),
            )
            R.id.presetMessages -> {
                val action = MessagesDirections.actionMessagesToPresets()
                findNavController().navigate(action)
            }
        }
        return true
    }

    /**
     * Example: selectable {A,B,C} and selected {A} give unselected {B,C}; that is not contained in
     * the selection, so the result is {A,B,C}. A second click gives an empty unselected set, which
     * containsAll accepts, so everything is deselected.
     */
    private fun onSelectAllClick(view: View) {
        val state = stateRelay.value!!
        val selectableItems = state.selectableItems
        val selectedItems = state.selectedItems
        val unselectedVisibleItems = selectableItems - selectedItems

        val newSelections =
            if (selectedItems.containsAll(unselectedVisibleItems)) {
                // All items are selected. Deselect all.
                setOf<UUID>()
            } else {
                selectedItems + unselectedVisibleItems
            }

        // Re-reads the relay and writes the new selection with copy, so every other field keeps
        // its current value.
        val current = stateRelay.value
        if (current != null) {
            stateRelay.accept(current.copy(selectedItems = newSelections))
        } else {
            Timber.e("Unexpectedly null BehaviorRelay")
        }
    }

    /**
     * When createLaunchIntent returns null, the click does nothing.
     */
    private fun onMessengerClick(view: View) {
        val launchIntent = MessengerIntegrationService.createLaunchIntent(requireContext())
        if (launchIntent != null) {
            startActivity(launchIntent)
        }
    }

    /**
     * In Edit mode a tap toggles selection of selectable rows. In View mode it opens a thread. A
     * long press in View mode selects the row and enters Edit mode, and a long press in Edit mode
     * is ignored.
     */
    private fun onThreadItemClick(event: ItemEvent) {
        val state = stateRelay.value!!
        val isEdit = state.viewType == ViewType.Edit

        when (event) {
            is ItemEvent.ItemClick -> {
                if (isEdit) {
                    if (event.model.selectable) {
                        toggleThreadSelection(event.model)
                    }
                } else {
                    val thread = event.model.thread

                    // Emergency threads open the SOS screen. The inactive flag is true when the
                    // thread's unit is absent from the state's activeSosDevices list.
                    if (thread.isEmergency) {
                        val unitId = thread.deviceUnitId.toUnitId().unitIdUnsignedLong()
                        val isInactive = !stateRelay.value!!.activeSosDevices.contains(thread.deviceUnitId)
                        findNavController()
                            .navigate(MessagesDirections.actionMessagesToSosMessageThread(unitId, isInactive))
                    } else {
                        val threadUuid = thread.uuid.toString()
                        val deviceId = thread.deviceUnitId.toUnitId().unitIdUnsignedLong()
                        // Derived from the first address only; a thread with no addresses yields
                        // false.
                        val nonSelectableThread = event.model.addresses
                            .firstOrNull()?.isPresetUnknown() ?: false
                        val action = MessagesDirections.actionMessagesToMessageThread(
                            threadUuid,
                            deviceId,
                            nonSelectableThread,
                        )
                        findNavController().navigate(action)
                    }
                }
            }
            is ItemEvent.ItemLongClick -> {
                // The toggle runs first and the relay is read again afterwards, so the copy that
                // switches to Edit keeps the new selection. The viewType change then shows the
                // selection bar through updateEditModeUi.
                if (!isEdit) {
                    if (event.model.selectable) {
                        toggleThreadSelection(event.model)
                        val current = stateRelay.value
                        if (current != null) {
                            stateRelay.accept(current.copy(viewType = ViewType.Edit))
                        } else {
                            Timber.e("Unexpectedly null BehaviorRelay")
                        }
                    }
                }
            }
        }
    }

    /**
     * With selectable {A,B}: an empty selection shows unchecked, {A,B} shows checked, and {A}
     * shows indeterminate. An empty selection is tested first, so with no selectable items the box
     * shows unchecked.
     */
    private fun updateSelectionUi(selectedItems: Set<UUID>) {
        val selectableItems = stateRelay.value!!.selectableItems

        views.tristateCheckbox.setImageDrawable(
            when {
                selectedItems.isEmpty() -> TristateCheckboxDrawables(requireContext()).uncheckedDrawable
                selectedItems.containsAll(selectableItems) -> TristateCheckboxDrawables(requireContext()).checkedDrawable
                else -> TristateCheckboxDrawables(requireContext()).indeterminateDrawable
            }
        )
        // The delete button is enabled only when at least one thread is selected.
        views.numSelectedTextView.text =
            getString(R.string.label_count_selected, selectedItems.size)

        views.deleteButton.isEnabled = selectedItems.isNotEmpty()
    }

    private fun updateEditModeUi(viewType: ViewType) {
        // The mode is taken from the relay's current value. The edit-mode subscription re-runs
        // this on every resume, because the relay replays its latest state.
        val isEdit = stateRelay.value!!.viewType == ViewType.Edit

        views.toolbar.menu.findItem(R.id.menuItemNewMessage)?.isVisible = !isEdit
        views.toolbar.navigationIcon =
            if (isEdit) requireContext().getDrawable(R.drawable.ic_arrow_back_white_24dp) else null
        // The listener is set in both modes; in View mode the navigation icon is null.
        views.toolbar.setNavigationOnClickListener { onCancelEditClick(it) }

        views.tristateCheckbox.setVisibleOrHidden(isEdit)
        views.numSelectedTextView.setVisibleOrHidden(isEdit)
        views.deleteButton.setVisibleOrHidden(isEdit)

        // Leaving Edit mode always empties the selection. This is why handleBackPress can change
        // only viewType and still clear the selection.
        if (!isEdit) {
            // Clear selections.
            val current = stateRelay.value
            if (current != null) {
                stateRelay.accept(current.copy(selectedItems = setOf()))
            } else {
                Timber.e("Unexpectedly null BehaviorRelay")
            }
        }
    }

    /**
     * Sets the mode and clears the selection in one copy, so subscribers never see View mode with
     * rows still selected.
     */
    private fun onCancelEditClick(view: View) {
        val current = stateRelay.value
        if (current != null) {
            stateRelay.accept(current.copy(viewType = ViewType.View, selectedItems = setOf()))
        } else {
            Timber.e("Unexpectedly null BehaviorRelay")
        }
    }

    /**
     * Keeps only sessions whose status is active and maps each to its device unit.
     */
    private fun filterActiveSosSessions(sosSessions: List<SosSessionModel>): List<UnitId> =
        sosSessions.filter { it.isStatusActive() }.map(SosSessionModel::deviceUnitId)

    private fun onActiveSosDevices(activeSosDevices: List<UnitId>) {
        val current = stateRelay.value
        if (current != null) {
            stateRelay.accept(current.copy(activeSosDevices = activeSosDevices.map(UnitId::toParcelableUnitId)))
        } else {
            Timber.e("Unexpectedly null BehaviorRelay")
        }
    }

    /**
     * Runs on the io scheduler inside combineLatest. Example: sessions for U1 (active) and U2
     * (inactive) give activeSosDevices [U1]. SOS items built for U1 are prepended, and every row
     * takes the status of the session with a matching unit, or null. An emergency row for U1
     * becomes unselectable while one for U2 stays selectable. Selection flags are copied from the
     * current state.
     */
    private fun combineThreadsWithSos(
        threadItems: List<MessageListItem.MessageThreadListItemModel>,
        sosSessionModels: List<SosSessionModel>
    ): Pair<List<MessageListItem.MessageThreadListItemModel>, List<UnitId>> {
        val activeSosDevices = sosSessionModels.filter { it.isStatusActive() }.map(SosSessionModel::deviceUnitId)
        val sosThreadItems = messagesDataSource.buildSosThreadItems(activeSosDevices, threadItems.map { it.thread })
        val selectedItems = stateRelay.value?.selectedItems ?: emptySet()

        val uiItems = (sosThreadItems + threadItems)
            .map { item ->
                item.copy(
                    thread = item.thread.copy(emergencySessionStatus = sosSessionModels.find { it.deviceUnitId == item.thread.deviceUnitId.toUnitId() }?.status),
                    selectable = !item.thread.isEmergency || !activeSosDevices.contains(item.thread.deviceUnitId.toUnitId()),
                    selected = selectedItems.contains(item.thread.uuid),
                )
            }

        return Pair(uiItems, activeSosDevices)
    }

    /**
     * renderState ignores an empty thread list, so an empty result is shown by submitting the
     * EmptyItem placeholder directly. selectableItems is rebuilt from the rows' selectable flags,
     * which feeds the select-all logic.
     */
    private fun onThreadsLoaded(pair: Pair<List<MessageListItem.MessageThreadListItemModel>, List<UnitId>>) {
        val (uiItems, activeSosDevices) = pair
        if (uiItems.isEmpty()) {
            adapter.submitList(listOf(MessageListItem.EmptyItem))
        }
        val current = stateRelay.value
        if (current != null) {
            stateRelay.accept(
                current.copy(
                    threads = uiItems,
                    activeSosDevices = activeSosDevices.map(UnitId::toParcelableUnitId),
                    selectableItems = uiItems.filter(MessageListItem.MessageThreadListItemModel::selectable).map { it.thread.uuid }.toSet()
                )
            )
        } else {
            Timber.e("Unexpectedly null BehaviorRelay")
        }
    }

    /**
     * Threads reach the adapter only when the list is non-empty, so the placeholder from
     * onThreadsLoaded stays until real rows arrive.
     */
    private fun renderState(state: MessageThreadsListState) {
        if (state.threads.isNotEmpty()) {
            adapter.submitThreads(
                state.threads,
                state.selectedItems,
                state.viewType,
                state.activeSosDevices.map(ParcelableUnitId::toUnitId)
            )
        }
    }

    /**
     * With no messaging device, emits a single status with isPromptActive set. Otherwise it emits
     * a new status whenever connection, activation or mailbox-check state changes, after each has
     * emitted once.
     */
    private fun inreachStatusObservable(messagingDevice: Optional<RegisteredDeviceEntity>): Observable<DeviceStatus> {
        return if (messagingDevice.isPresent) {
            val unitId = messagingDevice.value.unitId
            Observable.combineLatest(
                deviceRepository.observeConnected(unitId).asObservable(),
                deviceFeaturesDataSource.observeMessagingStatusFor(unitId),
                deviceFeaturesDataSource.observeMailboxCheckInProgress(unitId),
                ::combineInreachState,
            )
        } else {
            // A completed single value; switchMap replaces it when a device appears.
            Observable.just(DeviceStatus(isPromptActive = true))
        }
    }

    private fun combineInreachState(isPaired: Boolean, inreachActivated: Optional<Boolean>, isMailboxCheckInProgress: Boolean): DeviceStatus {
        return DeviceStatus(isPaired, inreachActivated.toNullable(), isMailboxCheckInProgress = isMailboxCheckInProgress)
    }

    //region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Matches the substring "en" anywhere in the default locale's tag list, for example
        // "en-US" or "de-DE,en-GB".
        val language = LocaleListCompat.getDefault().toLanguageTags()
        if (language.contains("en")) {
            // Any throwable from the preference check or install request is caught and logged, so
            // the install attempt cannot crash onCreate.
            lifecycleScope.launch {
                try {
                    if (featureToggles.isConnectUser()) requestSmartReplyInstall()
                } catch (e: Throwable) {
                    Timber.e(e, "Failed to install SmartReply Feature")
                }
            }
        }

        // State saved in onSaveInstanceState is restored here. The sync work is enqueued only on a
        // fresh creation, not on restore.
        val restoredSavedState = savedInstanceState?.getParcelable<MessageThreadsListState>(MessageThreadListStateExtra)

        if (restoredSavedState == null) {
            stateRelay.accept(
                MessageThreadsListState(
                    ViewType.View,
                    setOf(),
                    setOf(),
                    listOf(),
                    listOf(),
                )
            )
            syncWorkerFactory.enqueueWork()
        } else {
            stateRelay.accept(restoredSavedState)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the SupervisorJob, ending deletion, mailbox-check and permission coroutines
        // still running.
        coroutineContext.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        views.run {
            // Detaching the long-lived adapter unregisters it from the RecyclerView being
            // destroyed.
            messageThreads.adapter = null
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops every Rx subscription made in onResume, and the delegated-device jobs are
        // cancelled too. onResume recreates them all, so nothing observes while the fragment is
        // paused.
        disposables.clear()
        delegatedDevicesJobs.forEach { it.cancel() }
        delegatedDevicesJobs.clear()
        analytics.emitFilter(MessageFilterRelay.MessageFilter.NoneFilter)
    }

    override fun onResume() {
        super.onResume()
        analytics.emitFilter(MessageFilterRelay.MessageFilter.AllThreadsFilter)

        // Item clicks are handled only while the fragment is resumed.
        disposables.add(
            adapter.clicks.subscribe(::onThreadItemClick),
        )

        // Starts the purge of old messages on each resume.
        disposables.add(messagesDataSource.purgeOldMessagesCompletable().subscribe())

        // Set up selection UI update.
        disposables.add(
            stateRelay.map { it.selectedItems }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::updateSelectionUi),
        )

        // Set up edit mode UI update.
        disposables.add(
            stateRelay.map { it.viewType }
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::updateEditModeUi),
        )

        // Keeps activeSosDevices current from session data alone, independently of the thread
        // stream below.
        disposables.add(
            deviceFeaturesDataSource.messagingDevices
                .map(::filterActiveSosSessions)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onActiveSosDevices, ::logSosActiveError),
        )

        // combineLatest emits only after both the thread list and the session list have emitted
        // once. It then emits again on every change to either.
        val threadsInOrder = messagesDataSource.observeThreadListItems().observeOn(Schedulers.io())
        val sosSessionsHot = deviceFeaturesDataSource.messagingDevices.distinctUntilChanged().observeOn(Schedulers.io())

        disposables.add(
            Observable.combineLatest(threadsInOrder, sosSessionsHot, ::combineThreadsWithSos)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onThreadsLoaded),
        )

        // Every distinct state is rendered on the main thread, so a copy that changes nothing
        // causes no resubmission.
        disposables.add(
            stateRelay.observeOn(Schedulers.io())
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::renderState, ::logStateError)
        )

        // replay(1).refCount() shares one upstream between the banner and mailbox-button
        // subscribers, and a late subscriber gets the latest status. switchMap drops the previous
        // device's status stream when the messaging device changes.
        val statuses =
            messagesDataSource.observeMessagingDevices()
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .switchMap(::inreachStatusObservable)
                .distinctUntilChanged()
                .replay(1)
                .refCount()

        disposables.add(
            statuses.observeOn(AndroidSchedulers.mainThread()).subscribe(::updateDeviceStatusBanner, ::logThreadsError),
        )

        disposables.add(
            statuses.observeOn(AndroidSchedulers.mainThread()).subscribe(::updateMailboxCheck, ::logThreadsError),
        )

        // Both jobs are added to delegatedDevicesJobs, which onPause cancels and empties, so each
        // resume starts a fresh pair.
        addListenerForDeviceDelegatedBanner()
        addListenerForDelegatedDevices()
    }

    private fun logThreadsError(throwable: Throwable) = Timber.e(throwable)
    private fun logSosActiveError(throwable: Throwable) = Timber.e(throwable)
    private fun logStateError(throwable: Throwable) = Timber.e(throwable)

    override fun onSaveInstanceState(outState: Bundle) {
        // The current relay value is written under MessageThreadListStateExtra, which onCreate
        // reads back.
        outState.putParcelable(MessageThreadListStateExtra, stateRelay.value)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The RecyclerView restores its saved scroll position only once the adapter has items.
        adapter.stateRestorationPolicy =
            RecyclerView.Adapter.StateRestorationPolicy.PREVENT_WHEN_EMPTY
        views.run {
            toolbar.inflateMenu(R.menu.message_threads_list_menu)
            // Replaces the menu item with a custom refresh view. Clicks and tooltip go on that
            // view, and updateMailboxCheck animates and enables it.
            toolbar.menu.findItem(R.id.mailboxCheck)?.apply {
                setActionView(R.layout.toolbar_refresh_button)
                actionView?.setOnClickListener(::onRefreshClick)
                actionView?.let { TooltipCompat.setTooltipText(it, this.title) }
            }
            toolbar.setOnMenuItemClickListener(::handleMenuItem)

            messageThreads.adapter = adapter
            messageThreads.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
            deleteButton.run {
                tintCompoundDrawables(R.color.colorPrimary)
                setOnClickListener(::onDeleteClick)
            }
            tristateCheckbox.setOnClickListener(::onSelectAllClick)
            delegatedDeviceMessage.setOnClickListener(::onMessengerClick)
        }
        // Runs on every view creation; the request itself is skipped in the cases checked in
        // requestContactsPermission.
        requestContactsPermission()
    }

    private fun onRefreshClick(v: View) {
        // Runs on the main dispatcher under the fragment's job; no result is handled here.
        launch {
            deviceFeaturesDataSource.sendCheckMailBoxRequestForConnectedDevices()
        }
    }

    private fun onDeleteClick(view: View) = deleteSelectedThreads()

    private fun updateDeviceStatusBanner(deviceStatus: DeviceStatus) {
        val banner = views.deviceStatusBanner
        banner.bindDeviceStatusAlert(deviceStatus)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // The data-source call runs on the IO dispatcher.
        launch(Dispatchers.IO) {
            messagesDataSource.onContactReadPermissionsGranted()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // do nothing
    }

    /**
     * Forwards the result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied on this fragment.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) = EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)

    private fun addListenerForDelegatedDevices() {
        // Collects only while the view lifecycle is at least started. For every unit in each
        // emitted list, sync is stopped before its data is deleted.
        delegatedDevicesJobs += viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            messengerService.getDelegatedDevicesFlow()
                .collect { delegatedDevices ->
                    delegatedDevices.forEach { unitId ->
                        deviceSyncService.stopSync(unitId)
                        messengerService.deleteInReachData(unitId)
                    }
                }
        }
    }

    private fun addListenerForDeviceDelegatedBanner() {
        // Shows the banner for the first delegated device and hides it when the list is empty. If
        // no paired device matches, the name falls back to an empty string.
        delegatedDevicesJobs += viewLifecycleOwner.lifecycleScope.launchWhenStarted {
            messengerService.getDelegatedDevicesFlow()
                .map { it.firstOrNull() }
                .collect {
                    val visibility = if (it != null) View.VISIBLE else View.GONE
                    val deviceName = deviceRepository.loadDevices()
                        .find { pairedDevice -> pairedDevice.unitId == it }
                        ?.deviceName ?: ""
                    val delegatedDeviceMessage =
                        requireContext().resources.getString(R.string.device_delegated_message, deviceName)
                    views.delegatedDeviceMessage.visibility = visibility
                    views.delegatedDeviceMessage.text = delegatedDeviceMessage
                }
        }
    }
    //endregion

    //region Utilities
    private fun toggleThreadSelection(threadItem: MessageListItem.MessageThreadListItemModel) {
        // Adds the UUID when absent and removes it when present. Tapping the same row twice
        // therefore restores the original selection.
        val selections = stateRelay.value!!.selectedItems
        val threadUuid = threadItem.thread.uuid

        val newSelections = if (selections.contains(threadUuid)) {
            selections - threadUuid
        } else {
            selections + threadUuid
        }
        val current = stateRelay.value
        if (current != null) {
            stateRelay.accept(current.copy(selectedItems = newSelections))
        } else {
            Timber.e("Unexpectedly null BehaviorRelay")
        }
    }

    private fun requestContactsPermission() {
        // The request is made only when the permission is missing and no rationale is due. In
        // every other case nothing is asked.
        if (!EasyPermissions.hasPermissions(requireContext(), Manifest.permission.READ_CONTACTS) &&
            !shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)
        ) {
            EasyPermissions.requestPermissions(
                PermissionRequest.Builder(
                    this,
                    256,
                    Manifest.permission.READ_CONTACTS,
                )
                    .setRationale(getString(R.string.NSContactsUsageDescription))
                    .build(),
            )
        }
    }
    //endregion

    //region Multi-selection Mode
    private fun deleteSelectedThreads() {
        // The selection is copied before the coroutine starts, so changes made while deletion runs
        // do not alter what gets deleted.
        val selections = stateRelay.value!!.selectedItems.toList()

        launch {
            val result = messagesDataSource.deleteMessagesFromSelectedThreads(selections)
            // A false result shows a toast. The selection is cleared in both cases, while the
            // screen stays in its current mode.
            if (!result) {
                Toast.makeText(requireContext(), R.string.label_unable_to_delete, Toast.LENGTH_SHORT).show()
            }
            // Clear selections.
            val current = stateRelay.value
            if (current != null) {
                stateRelay.accept(current.copy(selectedItems = setOf()))
            } else {
                Timber.e("Unexpectedly null BehaviorRelay")
            }
        }
    }
    //endregion

    override fun handleBackPress() {
        // Only the mode is changed; updateEditModeUi then clears the selection when the mode
        // becomes View.
        val current = stateRelay.value
        if (current != null) {
            stateRelay.accept(current.copy(viewType = ViewType.View))
        } else {
            Timber.e("Unexpectedly null BehaviorRelay")
        }
    }

    /**
     * Back presses are taken over only in Edit mode, so in View mode back navigation proceeds
     * normally.
     */
    override fun overridesBackPress(): Boolean = stateRelay.value?.viewType == ViewType.Edit


    companion object {
        /**
         * Bundle key shared by onSaveInstanceState and onCreate.
         */
        private const val MessageThreadListStateExtra = "MessageThreadListStateExtra"
    }

    private suspend fun requestSmartReplyInstall() {
        val splitInstallManager = SplitInstallManagerFactory.create(requireContext())
        // The installed check compares module names against the localized string from
        // installedModuleName. The install request uses the fixed list below.
        if (!splitInstallManager.installedModules.contains(installedModuleName)) {
            try {
                val modulesList = listOf("explore_smartReply")
                // requestInstall suspends until the request is handled, and failures go to
                // handleSmartReplyError.
                splitInstallManager.requestInstall(modulesList)
            } catch (throwable: Throwable) {
                handleSmartReplyError(throwable)
            }
        }
    }

    private fun handleSmartReplyError(throwable: Throwable) {
        if (throwable is SplitInstallException) {
            if (throwable.errorCode == -2) {
                // Build-variant check; for matching variants the error is not logged.
                if ("production" != "production" || "play" != "play") {
                    installedModuleName
                    return
                }
            }
        }
        // Logs the throwable with the module title as its message.
        Timber.e(throwable, "%s", installedModuleName)
    }

    /**
     * Read from resources on every access, so it requires the fragment to be attached.
     */
    private val installedModuleName get() = resources.getString(R.string.title_explore_smartreply)
}
