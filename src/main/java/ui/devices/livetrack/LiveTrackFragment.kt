/*
 * Shows and controls location tracking for the one device whose unit id comes in the navigation
 * arguments, and offers ways to share its tracking link. On each resume, onResume combines six
 * reactive sources into one LiveTrackFragmentState through buildFragmentState, and
 * applyFragmentState renders every emission on the main thread. The subscription is cleared in
 * onPause, so the screen only updates while resumed. User actions (start, stop, interval change,
 * share) run as coroutines on the fragment scope or the view lifecycle scope and write back
 * through the injected tracking delegate, whose next state emission then redraws the screen.
 */
package ui.devices.livetrack

import analytics.ExploreAnalytics
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import base.BaseFragment
import com.garmin.android.apps.explore.R
import com.garmin.explore.devicedefs.smart.MessagingCapability
import com.garmin.explore.devicedefs.smart.StartTrackingResponseStatus
import com.garmin.explore.devicedefs.smart.TrackingState
import com.garmin.explore.deviceinteraction.adapter.observeConnected
import com.garmin.explore.deviceinteraction.livetrack.InReachTrackingState
import app.binding.ShareLiveTrackBinding as LivetrackFragmentBinding
import device.model.DeviceManager
import app.devicefeatures.SosSessionModel
import app.devicefeatures.toParcelableUnitId
import devices.ExploreDeviceFeaturesDataSource
import app.devices2.DeviceStatus
import app.devices2.bindTrackingState
import app.devices2.setBannerBackground
import app.device4.RegisteredDeviceEntity
import app.dialog.ErrorMessageDialog
import analytics4.EventTracker
import app.db.inreach.ThreadRepository
import explore.livetrack.di.InReachTrackingDelegate
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.rx2.asObservable
import app.livetrack.LiveTrackFragmentArgs
import app.livetrack.LiveTrackFragmentDirections
import app.livetrack.StopTrackingDialogFragment
import app.livetrack.TrackingIntervalAdapter
import app.livetrack.TrackingIntervalAdapter.Interval
import logging.Logger2
import optional.MaybeValue
import optional.unwrap
import optional.wrap
import injection.messages.NewMessageFragmentArgs
import app.inreach.model.WifiSetupStatus
import app.settings.DeveloperSettingsStore
import app.settings.MapShareInfoModel
import androidx.navigation.fragment.findNavController
import app.ui.support.fragmentViewBinding
import app.ui.support.setVisibleOrHidden
import ui.accountdetails.WebMapShareWorker
import ui.devices.ExploreAccountService
import ui.feedback.FeedbackTriggersRepository
import ui.help.HelpActivity
import ui.help.HelpPageType
import device.unit.UnitId
import device.unit.unitIdFromLong
import kotlin.coroutines.CoroutineContext

/**
 * Fragment with its own main-thread coroutine scope; it also receives the stop confirmation from
 * StopTrackingDialogFragment through StopTrackingListener.
 */
@Suppress("MagicNumber")
class LiveTrackFragment :
    BaseFragment(R.layout.livetrack_fragment),
    CoroutineScope,
    StopTrackingDialogFragment.StopTrackingListener {
    // region Dependencies
    @set:Inject
    lateinit var spinnerAdapter: TrackingIntervalAdapter

    /**
     * Used only to read the device's message thread, to check whether it supports a map-share
     * suffix before composing a share message.
     */
    @set:Inject
    lateinit var messagingService: ThreadRepository

    @set:Inject
    lateinit var deviceManager: DeviceManager

    @set:Inject
    lateinit var deviceFeaturesDataSource: ExploreDeviceFeaturesDataSource

    /**
     * Despite its name, only getState() is used: it supplies the MapShareInfoModel (share flags
     * and URLs) for every state emission.
     */
    @set:Inject
    lateinit var trackingRepository: DeveloperSettingsStore

    @set:Inject
    lateinit var accountService: ExploreAccountService

    @set:Inject
    lateinit var webMapShareWorkerFactory: WebMapShareWorker.WebMapShareWorkerScheduler

    /**
     * Source of tracking state and intervals, and the target of start, stop and set-interval
     * commands for deviceId.
     */
    @set:Inject
    lateinit var liveTrackRepository: InReachTrackingDelegate

    @set:Inject
    lateinit var feedbackTriggersRepository: FeedbackTriggersRepository

    @set:Inject
    lateinit var analytics: EventTracker

    // endregion

    // region Lifecycle

    private val navArgs: LiveTrackFragmentArgs by navArgs()
    /**
     * Recomputed from the raw long navigation argument on every access; it is the key for every
     * stream, command and guest-device check below.
     */
    private val deviceId: UnitId get() = UnitId.unitIdFromLong(navArgs.DeviceUnitId)
    /**
     * A SupervisorJob means a failed launch does not cancel sibling coroutines or the scope
     * itself.
     */
    private val job = SupervisorJob()
    /**
     * Every launch {} in this class runs on the main thread, and all of them stop when job is
     * cancelled in onDestroy.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            // Enqueue only on first creation, not when the fragment is recreated
            webMapShareWorkerFactory.enqueueWork()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels job, ending any pending start, stop or interval command that is still running.
        coroutineContext.cancel()
    }

    private val views: LivetrackFragmentBinding by fragmentViewBinding(LivetrackFragmentBinding::bind)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Uses a method reference so the toolbar's back arrow delegates to the navigation
        // controller.
        views.titleToolbar.setNavigationOnClickListener(::navigateUp)
        // Zero-width spaces let the label wrap after hyphens
        views.shareInreach.text = resources.getString(R.string.label_share_using_inreach_message)
            .replace("-", "-\u200b")
        // The selector starts disabled; only updateActionButtonAndStatus enables it, after a state
        // shows the device connected, activated and idle.
        views.intervalSelector.adapter = spinnerAdapter
        views.intervalSelector.isEnabled = false
        // Only the menu is inflated here; its click listener is attached in buildFragmentState, so
        // Help does nothing until the first state is emitted.
        views.titleToolbar.inflateMenu(R.menu.generic_help_menu)
    }

    override fun onDestroyView() {
        // The listener and adapter are detached before super, while the view binding can still be
        // read.
        views.intervalSelector.apply {
            onItemSelectedListener = null
            adapter = null
        }
        super.onDestroyView()
    }

    /**
     * Holds only the state subscription; clear() in onPause keeps it usable for the next onResume.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    override fun onPause() {
        // Paired with the subscription made in onResume, so each resume holds exactly one active
        // state stream.
        disposables.clear()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // combineLatest emits only after all six sources have emitted once, then again whenever
        // any one of them changes, so the screen stays blank until every source has answered.
        val fragmentStateFlow: Observable<LiveTrackFragmentState> = Observable.combineLatest(
            liveTrackRepository.trackingStateFlow(deviceId),
            deviceManager.observeConnected(deviceId).asObservable(),
            deviceFeaturesDataSource.observeActiveStatus(deviceId),
            deviceFeaturesDataSource.messagingDevices
                .map(::findThisDevice)
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io()),
            trackingRepository.getState(),
            accountService.observeGuestDevices().map(::toUnitIds),
            ::buildFragmentState,
        )

        // A new listener per resume; applyFragmentState attaches it only after the selection has
        // been set programmatically.
        val spinnerListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A null item, or an item that is neither a tracking interval nor Off (such as the
                // header), yields null, and no command is sent.
                spinnerAdapter.getItem(position)?.let { interval ->
                    val transform: Interval.() -> WifiSetupStatus? = {
                        when (this) {
                            is Interval.TrackingInterval -> WifiSetupStatus.ValueUInt(seconds.toUInt())
                            is Interval.OffInterval -> WifiSetupStatus.Idle
                            else -> null
                        }
                    }
                    // For example, TrackingInterval with seconds 60 becomes ValueUInt(60u), and
                    // OffInterval becomes Idle.
                    interval.transform()
                }?.let { movingInterval ->
                    launch {
                        // Runs on the fragment's main scope; the result is seen only through the
                        // next tracking state emission.
                        liveTrackRepository.setMovingInterval(deviceId, movingInterval)
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Building runs on the io scheduler; only applyFragmentState is moved to the main thread,
        // and any stream error is logged and ends the subscription until the next resume.
        disposables.add(
            fragmentStateFlow
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ state ->
                    applyFragmentState(spinnerListener, state)
                }, { error ->
                    logError(error)
                }),
        )
    }

    /**
     * Called by combineLatest on a background thread for each emission. It maps raw tracking,
     * connection, activation, SOS, share settings and guest list into one immutable state. It has
     * one side effect: it posts the menu listener to the main thread.
     */
    private fun buildFragmentState(
        liveTrackModel: InReachTrackingState,
        deviceConnected: Boolean,
        inreachActivatedValue: MaybeValue<Boolean>,
        sosSessionValue: MaybeValue<SosSessionModel>,
        mapShareInfoModel: MapShareInfoModel,
        guestDevicesUnitIds: List<UnitId>,
    ): LiveTrackFragmentState {
        // Posted to the main thread because views must not be touched here, and the view may be
        // gone by the time it runs. Each emission replaces the listener so Help uses the latest
        // wasLiveTrackReleased.
        launch {
            if (view != null) {
                views.titleToolbar.setOnMenuItemClickListener { menuItem: MenuItem ->
                    onMenuItemClick(mapShareInfoModel, menuItem)
                }
            }
        }

        val deviceUnitIdParcelable = deviceId.toParcelableUnitId()
        val sosSession = sosSessionValue.unwrap<SosSessionModel?>()

        // A missing SOS session (empty MaybeValue) counts as inactive.
        val isSosSessionActive = sosSession?.isStatusActive() == true
        // Precedence: an active SOS session forces Emergency, then a pending state not yet
        // confirmed by the device, then the confirmed state.
        val trackingState = when {
            isSosSessionActive -> TrackingState.Emergency
            liveTrackModel.pendingTrackingState != null -> liveTrackModel.pendingTrackingState
            else -> liveTrackModel.confirmedTrackingState
        }

        val inreachActivated = inreachActivatedValue.unwrap<Boolean?>()
        // Guest devices never offer sharing, whatever the account's share flags say.
        val isGuestDevice = deviceId in guestDevicesUnitIds
        val isMapShareAvailable = mapShareInfoModel.isMapShareEnabled && mapShareInfoModel.isMapShareConsented && !isGuestDevice
        val mapShareUrl = mapShareInfoModel.mapShareUrl
        val isLiveTrackAvailable = mapShareInfoModel.wasLiveTrackReleased && mapShareInfoModel.isLiveTrackConsented &&
            mapShareInfoModel.isLiveTrackEnabled && !isGuestDevice
        val liveTrackUrl = mapShareInfoModel.liveTrackUrl

        // Statuses that are neither Idle nor ValueUInt are dropped. A null list stays null, and
        // applyFragmentState then shows only the header.
        val availableIntervals = liveTrackModel.availableMovingIntervals?.mapNotNull { interval ->
            toMovingInterval(interval)
        }?.sortedWith(
            compareBy<MovingInterval> {
                // Sorting on a Boolean puts false first, so Off comes before all second values;
                // the sort is stable. For example, [30s, Off, 60s] becomes [Off, 30s, 60s].
                it is MovingInterval.IntervalInSeconds
            },
        )
        // A pending interval wins over the confirmed one, so the selector shows what the user just
        // picked while it is being sent.
        val selectedInterval = liveTrackModel.pendingMovingInterval?.let { toMovingInterval(it) }
            ?: liveTrackModel.confirmedMovingInterval?.let { toMovingInterval(it) }

        // True while either the interval or the tracking state is pending; this disables the
        // controls in updateActionButtonAndStatus.
        val isSendingMessageToDevice =
            liveTrackModel.pendingMovingInterval != null || liveTrackModel.pendingTrackingState != null

        return LiveTrackFragmentState(
            deviceUnitIdParcelable,
            trackingState,
            deviceConnected,
            inreachActivated,
            isMapShareAvailable,
            mapShareUrl,
            isLiveTrackAvailable,
            liveTrackUrl,
            availableIntervals,
            selectedInterval,
            isSendingMessageToDevice,
        )
    }

    /**
     * Chooses the help page from whether the live-track feature was released.
     */
    private fun onMenuItemClick(mapShareInfoModel: MapShareInfoModel, menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menuItemHelp -> startActivity(
                HelpActivity.createIntent(
                    requireActivity(),
                    if (mapShareInfoModel.wasLiveTrackReleased) HelpPageType.LIVETRACK else HelpPageType.LIVETRACK_UNRELEASED,
                ),
            )
        }
        // Reports every item as handled, including ids other than Help.
        return true
    }

    /**
     * Runs on the main thread for each state emission and redraws the status, button, interval
     * selector and share section.
     */
    private fun applyFragmentState(onSpinnerSelectedListener: AdapterView.OnItemSelectedListener, state: LiveTrackFragmentState) {
        updateShareSection(views, state.isMapShareAvailable || state.isLiveTrackAvailable)
        updateActionButtonAndStatus(state)

        // The listener is removed while the items and selection are replaced, so the programmatic
        // setSelection does not send setMovingInterval back to the device.
        views.intervalSelector.onItemSelectedListener = null
        val intervals = state.availableMovingIntervals?.map { toListItem(it) } ?: listOf(Interval.IntervalsHeader)
        spinnerAdapter.setIntervals(intervals)
        // The selection is set only when the state has an interval and the adapter returns an
        // index for it.
        state.selectedMovingInterval?.let { interval ->
            spinnerAdapter.indexOfItem(toListItem(interval))
        }?.let { index ->
            views.intervalSelector.setSelection(index)
        }
        views.intervalSelector.onItemSelectedListener = onSpinnerSelectedListener

        // When both are available, live track takes precedence over map share. When neither is, no
        // branch runs and the hidden share group keeps its earlier listeners.
        when {
            state.isLiveTrackAvailable -> {
                views.shareSubtitle.text = getString(R.string.label_share_with_liveTrack)
                views.shareLayout.contentDescription = getString(
                    R.string.placeholder_two_values,
                    getString(R.string.label_share_track),
                    getString(R.string.label_share_with_liveTrack),
                )
                // A null URL clears the click listener, so the button does nothing rather than
                // sharing an empty link.
                views.shareAndroid.setOnClickListener(state.liveTrackUrl?.let { createShareLiveTrackListener(it) })
                views.shareInreach.setOnClickListener(state.liveTrackUrl?.let { createInReachLiveTrackListener(it) })
            }

            state.isMapShareAvailable -> {
                views.shareSubtitle.text = getString(R.string.label_share_with_mapShare)
                views.shareLayout.contentDescription = getString(
                    R.string.placeholder_two_values,
                    getString(R.string.label_share_track),
                    getString(R.string.label_share_with_mapShare),
                )
                views.shareAndroid.setOnClickListener(state.mapShareUrl?.let { createShareMapShareListener(it) })
                views.shareInreach.setOnClickListener(state.mapShareUrl?.let { createInReachMapShareListener(it) })
            }
        }
    }

    // endregion

    private fun showStopLiveTrackDialog() {
        // The tag check prevents stacking a second stop dialog on repeated taps.
        if (parentFragmentManager.findFragmentByTag("StopLiveTrackDialog") == null) {
            val dialog = StopTrackingDialogFragment().apply {
                // The target fragment is how the dialog reaches onStopTracking on this fragment.
                setTargetFragment(this@LiveTrackFragment, 0)
            }
            dialog.show(parentFragmentManager, "StopLiveTrackDialog")
        }
    }

    /**
     * Inverse of the selector's transform in onResume: seconds become a TrackingInterval and Off
     * becomes OffInterval.
     */
    private fun toListItem(interval: MovingInterval): Interval = when (interval) {
        is MovingInterval.IntervalInSeconds -> Interval.TrackingInterval(interval.value)
        is MovingInterval.MovingIntervalOff -> Interval.OffInterval
    }

    /**
     * For example, ValueUInt(120u) becomes IntervalInSeconds(120); any other status has no
     * interval meaning and returns null.
     */
    private fun toMovingInterval(status: WifiSetupStatus): MovingInterval? {
        return when (status) {
            is WifiSetupStatus.Idle -> MovingInterval.MovingIntervalOff.OFF
            is WifiSetupStatus.ValueUInt -> MovingInterval.IntervalInSeconds(status.value.toInt())
            else -> null
        }
    }

    /**
     * Derives the status banner, the primary button's icon and action, and whether controls are
     * enabled, all from a single state.
     */
    private fun updateActionButtonAndStatus(state: LiveTrackFragmentState) {
        val trackingState = state.trackingState
        val isDeviceConnected = state.isDeviceConnected
        val isInreachActivated = state.isInreachActivated
        val isChangingState = state.sendingMessageToDevice
        // An unknown activation (null) disables the controls, the same as an explicit false.
        val controlsEnabled = isDeviceConnected && isInreachActivated == true && !isChangingState &&
            trackingState != TrackingState.Emergency

        views.liveTrackStatus.bindTrackingState(
            DeviceStatus(isDeviceConnected, isInreachActivated),
            trackingState,
        )
        // The warning background shows when the device is disconnected, explicitly not activated,
        // or in Emergency; unknown activation does not trigger it.
        views.liveTrackStatus.setBannerBackground(
            !isDeviceConnected || isInreachActivated == false || trackingState == TrackingState.Emergency,
        )

        // Off shows play and starts tracking; Normal shows stop and asks for confirmation;
        // Emergency shows play with no action. Other states keep whatever icon and listener were
        // set before.
        when (trackingState) {
            TrackingState.Off -> {
                views.primaryActionButton.setOnClickListener(::onActionButtonClick)
                views.primaryActionButton.setImageResource(R.drawable.ic_play_arrow_white_72dp)
            }
            TrackingState.Normal -> {
                views.primaryActionButton.setOnClickListener(::onStopButtonClick)
                views.primaryActionButton.setImageResource(R.drawable.ic_stop_white_72dp)
            }
            TrackingState.Emergency -> {
                views.primaryActionButton.setOnClickListener(null)
                views.primaryActionButton.setImageResource(R.drawable.ic_play_arrow_white_72dp)
            }
            else -> {
                // do nothing
            }
        }

        // Applied after the listener is chosen, so a visible play or stop button can still be
        // disabled, for example while a command is pending.
        views.primaryActionButton.isEnabled = controlsEnabled
        views.intervalSelector.isEnabled = controlsEnabled
    }

    /**
     * Shows the share group when either sharing option is available.
     */
    private fun updateShareSection(views: LivetrackFragmentBinding, visible: Boolean) {
        views.shareLiveTrackGroup.setVisibleOrHidden(visible)
        // Let the group re-apply its state within the parent layout
        (views.root as? ConstraintLayout)?.let {
            views.shareLiveTrackGroup.updatePreLayout(it)
        }
    }

    // region UI Actions
    private fun onActionButtonClick(view: View) {
        // The feedback trigger is recorded before the command is sent, so it is recorded even when
        // the start is refused.
        launch {
            // Record the tracking start as a feedback trigger event
            feedbackTriggersRepository.recordTriggerEvent(FeedbackTriggersRepository.TriggerEvent.TrackingStarted)
            val status = liveTrackRepository.startTracking(deviceId)

            // The interval-off alert is shown only for that status and only if no dialog with the
            // same tag is already open.
            if (status == StartTrackingResponseStatus.MovingIntervalIsOff &&
                parentFragmentManager.findFragmentByTag("GENERIC_ERROR_OCCURRED_DIALOG_FRAGMENT_TAG") == null
            ) {
                ErrorMessageDialog.newInstance(R.string.alert_message_tracking_interval_off).show(
                    parentFragmentManager,
                    "GENERIC_ERROR_OCCURRED_DIALOG_FRAGMENT_TAG",
                )
            }
        }
    }

    private fun onStopButtonClick(view: View) {
        showStopLiveTrackDialog()
    }

    private fun navigateUp(view: View) {
        findNavController().navigateUp()
    }

    /**
     * Called from StopTrackingDialogFragment after the user confirms; it records the trigger and
     * then sends the stop command.
     */
    override fun onStopTracking() {
        launch {
            // When the stop tracking dialog is confirmed we want to record this event
            feedbackTriggersRepository.recordTriggerEvent(FeedbackTriggersRepository.TriggerEvent.TrackingStopped)
            liveTrackRepository.stopTracking(deviceId)
        }
    }
    // endregion

    // region Helpers

    private fun logError(throwable: Throwable) {
        Logger2.error(throwable)
    }

    /**
     * Opens the new-message screen prefilled with a live-track message.
     */
    private fun openInReachMessageShareLiveTrack(liveTrackUrl: String, view: View) {
        // Scoped to the view lifecycle, so the lookup and navigation are dropped if the view is
        // destroyed first.
        viewLifecycleOwner.lifecycleScope.launch {
            // The thread lookup runs on IO. A missing thread or missing capabilities count as not
            // supporting the suffix.
            val supportsMapShare = withContext(Dispatchers.IO) {
                messagingService.loadThread(deviceId)?.messagingCapabilities
                    ?.contains(MessagingCapability.CASUAL_MAPSHARE_SUFFIX) == true
            }

            // With suffix support only the body text is sent; otherwise the URL is joined to the
            // body through the two-value placeholder.
            val message = if (supportsMapShare) {
                requireContext().getString(R.string.live_track_message_body)
            } else {
                getString(
                    R.string.placeholder_two_values,
                    getString(R.string.live_track_message_body),
                    liveTrackUrl,
                )
            }
            analytics.logSimpleEvent(ExploreAnalytics.Event.LiveTrackViaInReach)
            findNavController().navigate(
                LiveTrackFragmentDirections.actionToNewMessage().actionId,
                NewMessageFragmentArgs(messageContent = message, navigateBackWhenDone = true).toBundle(),
            )
        }
    }

    /**
     * Each factory captures the URL from the current state; applyFragmentState swaps them on every
     * emission.
     */
    private fun createInReachLiveTrackListener(liveTrackUrl: String): View.OnClickListener {
        return View.OnClickListener { v: View ->
            openInReachMessageShareLiveTrack(liveTrackUrl, v)
        }
    }

    private fun createInReachMapShareListener(mapShareUrl: String): View.OnClickListener {
        return View.OnClickListener { v: View ->
            openInReachMessageShareMapShare(mapShareUrl, v)
        }
    }

    private fun createShareLiveTrackListener(liveTrackUrl: String): View.OnClickListener {
        return View.OnClickListener { v: View ->
            shareLiveTrackViaPhone(liveTrackUrl, v)
        }
    }

    private fun createShareMapShareListener(mapShareUrl: String): View.OnClickListener {
        return View.OnClickListener { v: View ->
            shareMapShareViaPhone(mapShareUrl, v)
        }
    }

    /**
     * Same flow as the live-track version, but with the map-share body, and isForMapShare passed
     * to the message screen; no analytics event is logged here.
     */
    private fun openInReachMessageShareMapShare(mapShareUrl: String, view: View) {
        viewLifecycleOwner.lifecycleScope.launch {
            val supportsMapShare = withContext(Dispatchers.IO) {
                messagingService.loadThread(deviceId)?.messagingCapabilities
                    ?.contains(MessagingCapability.CASUAL_MAPSHARE_SUFFIX) == true
            }

            val message = if (supportsMapShare) {
                requireContext().getString(R.string.map_share_message_body)
            } else {
                getString(
                    R.string.placeholder_two_values,
                    getString(R.string.map_share_message_body),
                    mapShareUrl,
                )
            }
            findNavController().navigate(
                LiveTrackFragmentDirections.actionToNewMessage().actionId,
                NewMessageFragmentArgs(messageContent = message, navigateBackWhenDone = true, isForMapShare = supportsMapShare).toBundle(),
            )
        }
    }

    /**
     * Sends the body plus URL as plain text through the system chooser, then logs the phone-share
     * event, whether or not the user picks a target.
     */
    private fun shareLiveTrackViaPhone(liveTrackUrl: String, view: View) {
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(
                Intent.EXTRA_TEXT,
                getString(
                    R.string.placeholder_two_values,
                    getString(R.string.live_track_message_body),
                    liveTrackUrl,
                ),
            )
            type = "text/plain"
        }
        val title: String = resources.getString(R.string.title_live_track)
        startActivity(Intent.createChooser(intent, title))
        analytics.logSimpleEvent(ExploreAnalytics.Event.LiveTrackViaPhone)
    }

    /**
     * Map-share counterpart of shareLiveTrackViaPhone, with its own title and analytics event.
     */
    private fun shareMapShareViaPhone(mapShareUrl: String, view: View) {
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(
                Intent.EXTRA_TEXT,
                getString(
                    R.string.placeholder_two_values,
                    getString(R.string.map_share_message_body),
                    mapShareUrl,
                ),
            )
            type = "text/plain"
        }
        val title: String = resources.getString(R.string.title_map_share)
        startActivity(Intent.createChooser(intent, title))
        analytics.logSimpleEvent(ExploreAnalytics.Event.MapSharedViaPhone)
    }

    /**
     * Reduces the guest-device list to unit ids for the membership check in buildFragmentState.
     */
    private fun toUnitIds(guestDeviceList: List<RegisteredDeviceEntity>): List<UnitId> {
        return guestDeviceList.map { it.unitId }
    }

    /**
     * Picks the first SOS session for this device, or an empty MaybeValue. Upstream,
     * distinctUntilChanged drops repeats so unrelated devices' updates do not redraw the screen.
     */
    private fun findThisDevice(sosSessions: List<SosSessionModel>): MaybeValue<SosSessionModel> {
        return sosSessions.firstOrNull { sosSessionModel -> sosSessionModel.deviceUnitId == deviceId }.wrap()
    }

    // endregion

    companion object
}
