/*
 * Shows the SOS screen for one device, whose unit id comes from the navigation arguments in
 * onCreate. While the fragment is resumed, three Rx subscriptions feed it: the emergency message
 * thread toggles the history button, the combined connection and feature status enables the slider
 * and fills the status banner, and an active SOS session navigates straight to the message thread.
 * Dragging the slider's thumb to the end opens a countdown dialog. Through its listener callbacks,
 * this fragment then shows either a cancel dialog or an error dialog. All subscriptions share one
 * CompositeDisposable that onPause clears, so each onResume starts a fresh set.
 */
package ui.devices.sos

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.animation.ObjectAnimator
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.SeekBar
import androidx.core.view.updateLayoutParams
import androidx.navigation.fragment.navArgs
import androidx.navigation.navOptions
import base.BaseFragment
import com.garmin.android.apps.explore.R
import app.binding.SosBinding as SosFragmentBinding
import com.garmin.device.pairing.database.GcmCacheDevicesDao
import com.garmin.explore.deviceinteraction.adapter.observeConnected
import device.model.DeviceManager
import devices.ExploreDeviceFeaturesDataSource
import app.devices2.DeviceStatus
import app.devices2.bindDeviceStatusAlert
import app.dialog.ConfirmationDialog
import app.dialog.ErrorMessageDialog
import app.dialog.SosCanceledDialog
import javax.inject.Inject
import kotlinx.coroutines.rx2.asObservable
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import optional.MaybeValue
import optional.unwrap
import optional.wrap
import app.sos.navigation.ActionSosToSosMessageThreadDirections
import app.sos.navigation.SosFragmentArgs
import app.devicefeatures.SosSessionModel
import app.dortezo.FragmentNavigator
import app.ui.support.fragmentViewBinding
import app.ui.support.setVisibleOrHidden
import ui.messages.MessagesDataSource
import ui.messages.models.ThreadWithMessagesModel
import device.unit.UnitId
import device.unit.unitIdFromLong
import device.unit.unitIdUnsignedLong

/**
 * Acts as the countdown dialog's listener, and uses Main plus its own SupervisorJob as its
 * coroutine scope, so onSosRequestSent runs on the main thread.
 */
class SosFragment : BaseFragment(R.layout.sos_fragment), kotlinx.coroutines.CoroutineScope,
    SosCountdownDialogFragment.CountdownListener {

    @Inject
    lateinit var deviceManager: DeviceManager

    @Inject
    lateinit var messagesDataSource: MessagesDataSource

    @Inject
    lateinit var cacheDevicesDao: GcmCacheDevicesDao

    @Inject
    lateinit var deviceFeaturesDataSource: ExploreDeviceFeaturesDataSource

    private val views: SosFragmentBinding by fragmentViewBinding(SosFragmentBinding::bind)

    private val navArgs: SosFragmentArgs by navArgs()

    /**
     * Set in onCreate before any view or subscription code reads it; each observable and
     * navigation action is keyed by this id.
     */
    private lateinit var deviceId: UnitId

    /**
     * True means the current touch gesture began outside the thumb and is being swallowed, not
     * that the thumb is being dragged.
     */
    private var sliderDragging = false

    private val interpolator = DecelerateInterpolator()
    /**
     * Length of the snap-back animation that returns the slider to 0 after release.
     */
    private val durationMillis = 80L

    private val disposables = io.reactivex.disposables.CompositeDisposable()
    private val job = kotlinx.coroutines.SupervisorJob()

    override val coroutineContext: CoroutineContext get() = kotlinx.coroutines.Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Converts the long navigation argument back into a UnitId; navigateToSosAction and
        // navigateOnSession convert it back with unitIdUnsignedLong.
        deviceId = UnitId.unitIdFromLong(navArgs.deviceUnitId)
    }

    override fun onPause() {
        super.onPause()
        // clear() disposes the current subscriptions but keeps the container usable, so onResume
        // can add new ones.
        disposables.clear()
    }

    @SuppressLint("CheckResult")
    override fun onResume() {
        super.onResume()

        // Shows the history button only when the device's emergency thread has messages; errors
        // are only logged, which ends this subscription until the next resume.
        disposables.add(
            messagesDataSource.observeEmergencyMessageThread(deviceId)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { model -> updatePreviousThreadsButton(model) },
                    {
                        logSosError(it)
                    },
                )
        )

        // combineLatest emits only after all three sources have produced a value, then on every
        // change of any of them. distinctUntilChanged drops a DeviceStatus equal to the previous
        // one, so the banner is not rebound needlessly.
        val observeSosDeviceState =
            io.reactivex.Observable.combineLatest(
                deviceManager.observeConnected(deviceId).asObservable(),
                deviceFeaturesDataSource.observeActiveStatus(deviceId),
                deviceFeaturesDataSource.observeMessagingStatus(deviceId),
            ) { connected: Boolean,
                inreachActivated: MaybeValue<Boolean>,
                isMailboxCheckInProgress: Boolean,
                ->
                combineSosState(connected, inreachActivated, isMailboxCheckInProgress)
            }
                .distinctUntilChanged()

        disposables.add(
            observeSosDeviceState
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { state -> bindSosState(state) },
                    {
                        logSosStateError(it)
                    },
                )
        )

        // An empty list or a list without this device gives an empty MaybeValue, which the filter
        // drops. Each emission with an active session for this device triggers navigation.
        disposables.add(
            deviceFeaturesDataSource.messagingDevices
                .map { sessions -> findCurrentSession(sessions) }
                .filter { session -> isSessionActive(session) }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { session -> navigateOnSession(session) },
                    {
                        logSosSessionError(it)
                    },
                )
        )
    }

    override fun onStart() {
        super.onStart()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The call is guarded because systemGestureInsets exists only from API 29 on.
            applySystemGestureMargins()
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        views.toolbar.setNavigationOnClickListener { v ->
            onNavigateUp(v)
        }
        views.toolbar.title = getString(R.string.label_sos)
        views.viewPreviousSosThreadsButton.setOnClickListener { v ->
            navigateToSosAction(v)
        }
        // Reset whenever the view is recreated, so a stale value from an earlier view cannot
        // swallow the first gesture.
        sliderDragging = false
        views.sosSlider.setOnTouchListener { v, event ->
            onSliderTouch(event)
        }
        views.sosSlider.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // The "slide" label is visible only at progress 0; any movement hides it.
                views.sosSlideLabel.setVisibleOrHidden(progress == 0)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // Only a release at the very end starts the countdown. For example, with max 100,
                // a release at 99 just animates back to 0.
                if (seekBar.progress == seekBar.max) {
                    SosCountdownDialogFragment.newInstance(deviceId)
                        .show(childFragmentManager, "SOS_COUNTDOWN_DIALOG_TAG")
                }
                // Runs on every release, including after the countdown dialog is shown, so the
                // slider always returns to 0 within durationMillis.
                val animator: android.animation.ObjectAnimator =
                    ObjectAnimator.ofInt(
                        seekBar,
                        "progress",
                        0
                    )
                animator.setAutoCancel(true)
                animator.setDuration(durationMillis)
                animator.setInterpolator(interpolator)
                animator.start()
            }
        })
    }

    override suspend fun onSosRequestSent(success: Boolean) {
        // Only a failed send shows a dialog; success needs no feedback here.
        if (!success) showSosErrorDialogFragment()
    }

    override fun onSosCancelled() {
        SosCanceledDialog.newInstance()
            .show(childFragmentManager, "SOS_CANCELED_DIALOG_FRAGMENT_TAG")
    }

    private suspend fun showSosErrorDialogFragment() {
        val device = cacheDevicesDao.deviceSuspend(deviceId)
        // A cached device with no flags gets the disconnected message naming the device. A missing
        // device, or one with any flag, falls through to the generic error.
        if (device != null && !device.hasAnyDeviceFlag()) {
            ConfirmationDialog.newInstance(
                requireContext().getString(R.string.alert_message_device_disconnected),
                requireContext().getString(
                    R.string.message_ensure_device_is_powered_on_with_friendly_name,
                    device.displayName
                ),
                requireContext().getString(R.string.button_title_ok),
                null,
            )
                .show(childFragmentManager, "GenericTwoButtonsDialogFragment")
        } else {
            ErrorMessageDialog.newInstance()
                .show(childFragmentManager, "GENERIC_ERROR_OCCURRED_DIALOG_FRAGMENT_TAG")
        }
    }

    /*
     * Moves the slider out of the system gesture areas on API 29 and later
     */
    @TargetApi(Build.VERSION_CODES.Q)
    @SuppressLint("NewApi")
    private fun applySystemGestureMargins() =
        runCatching {
            // rootWindowInsets is null when the view is not attached; then nothing changes. Both
            // margins use the larger inset, e.g. left 40 and right 60 give 60 on each side. Any
            // exception is caught by runCatching and logged.
            views.sosSlider.rootWindowInsets?.systemGestureInsets?.let { insets ->
                val max = max(insets.left, insets.right)
                views.sosSlider.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                    leftMargin = max
                    rightMargin = max
                }
            }
        }.getOrElse { e ->
            timber.log.Timber.e(e)
        }

    private fun bindSosState(state: DeviceStatus) {
        // Only connectivity decides whether the slider can be used; the other status fields go to
        // the banner.
        views.sosSlider.isEnabled = state.isConnected
        views.deviceStatusBanner.bindDeviceStatusAlert(state)
    }

    private fun logSosError(e: Throwable) {
        timber.log.Timber.e(e)
    }

    private fun logSosStateError(error: Throwable) {
        timber.log.Timber.e(error)
    }

    private fun logSosSessionError(error: Throwable) {
        timber.log.Timber.e(error)
    }

    /**
     * unwrap turns the optional activation flag into the field DeviceStatus expects.
     */
    private fun combineSosState(
        connected: Boolean,
        inreachActivated: MaybeValue<Boolean>,
        isMailboxCheckInProgress: Boolean
    ) = DeviceStatus(
        isConnected = connected,
        isInreachActivated = inreachActivated.unwrap(),
        isMailboxCheckInProgress = isMailboxCheckInProgress,
    )

    private fun findCurrentSession(sessions: List<SosSessionModel>): MaybeValue<SosSessionModel> {
        val session =
            sessions.firstOrNull { sessionFeatures ->
                sessionFeatures.deviceUnitId == deviceId
            }
        return session.wrap()
    }

    /**
     * hasValue is checked first so value is read only when a session exists.
     */
    private fun isSessionActive(sosSession: MaybeValue<SosSessionModel>) =
        sosSession.hasValue && sosSession.value.isStatusActive()

    private fun updatePreviousThreadsButton(model: ThreadWithMessagesModel) {
        views.viewPreviousSosThreadsButton.setVisibleOrHidden(model.messages.isNotEmpty())
    }

    private fun onNavigateUp(v: View) {
        FragmentNavigator.navController(this).navigateUp()
    }

    /**
     * Opens the same thread screen as an active session, but with isHistory = true to browse past
     * SOS messages.
     */
    private fun navigateToSosAction(v: View) {
        FragmentNavigator.navController(this).navigate(
            ActionSosToSosMessageThreadDirections.actionSosToSosMessageThread(
                deviceUnitId = deviceId.unitIdUnsignedLong(),
                isHistory = true
            )
        )
    }

    @SuppressLint("CheckResult")
    private fun navigateOnSession(session: MaybeValue<SosSessionModel>) {
        // popUpTo removes the destinations above the devices screen from the back stack, so going
        // back from the thread lands on the devices screen rather than on this SOS screen.
        FragmentNavigator.navController(this)
            .navigate(
                ActionSosToSosMessageThreadDirections.actionSosToSosMessageThread(
                    deviceUnitId = deviceId.unitIdUnsignedLong()
                ),
                navOptions {
                    popUpTo = R.id.devices
                }
            )
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun onSliderTouch(event: MotionEvent): Boolean {
        // Only ACTION_DOWN decides the mode. A press inside the thumb's bounds lets the SeekBar
        // handle the rest of the gesture; a press elsewhere marks the gesture to be consumed and
        // ignored, so tapping the track cannot jump the slider.
        if (event.action == MotionEvent.ACTION_DOWN) {
            if (!views.sosSlider.thumb.bounds.contains(event.x.toInt(), event.y.toInt())) {
                sliderDragging = true
                return true
            } else {
                sliderDragging = false
            }
        }
        if (sliderDragging) {
            // ignore the whole gesture when it did not start on the thumb
            return true
        }
        // Passing the event on keeps the normal SeekBar dragging, and the change listener's
        // callbacks, for gestures that start on the thumb.
        return views.sosSlider.onTouchEvent(event)
    }
}
