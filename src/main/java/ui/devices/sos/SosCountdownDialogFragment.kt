/*
 * Shows a full-screen SOS countdown for one device and sends an emergency message request when the
 * countdown ends or the user taps to skip. In onResume, Rx subscriptions drive a one-second
 * countdown, watch the device's SOS sessions and optionally throttle the skip taps. onPause
 * disposes all of them. Remaining seconds, the sent flag and the backgrounded flag survive
 * recreation through the saved state bundle. Results go to the parent fragment when it implements
 * CountdownListener, and leaving the app while the dialog is showing cancels it on return.
 */
package ui.devices.sos

import android.Manifest
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.ToneGenerator
import android.os.Build
import android.os.Bundle
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.binding.SosCountdownDialogBinding
import app.devicefeatures.SosSessionModel
import com.garmin.android.apps.explore.R
import devices.ExploreDeviceFeaturesDataSource
import device.unit.UnitId
import device.unit.unitIdFromLong
import device.unit.unitIdUnsignedLong
import base.BaseDialogFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import optional.MaybeValue
import optional.asMaybe
import ui.messages.MessagesDataSource
import java.util.concurrent.TimeUnit
import kotlin.coroutines.CoroutineContext
import com.jakewharton.rxbinding3.view.clicks

class SosCountdownDialogFragment : BaseDialogFragment(), CoroutineScope {
    private lateinit var binding: SosCountdownDialogBinding
    private val disposables = io.reactivex.disposables.CompositeDisposable()

    /**
     * Set in onPause only when the pause is neither a configuration change nor removal of this
     * fragment, and read in onResume to cancel the dialog.
     */
    private var wasAppBackgrounded = false
    /**
     * Decremented on the main thread once per tick and used as the take() count on each resume, so
     * a countdown paused at 7 resumes with 7 more ticks instead of restarting at 20.
     */
    private var remainingSeconds: Long = INITIAL_COUNTDOWN_SECONDS
    private var unitId: UnitId? = null
    private var listener: CountdownListener? = null
    lateinit var deviceFeaturesDataSource: ExploreDeviceFeaturesDataSource
    lateinit var messagesDataSource: MessagesDataSource

    /**
     * Guards sendSosRequest against a second send from the timer and a tap, and is saved so a
     * recreated dialog does not restart the countdown.
     */
    private var isSosRequestSent = false

    interface CountdownListener {
        suspend fun onSosRequestSent(isSuccess: Boolean)
        fun onSosCancelled()
    }

    companion object {
        private const val INITIAL_COUNTDOWN_SECONDS = 20L
        /**
         * Used with throttleFirst: after one tap passes, further taps within 10 seconds are
         * dropped.
         */
        private const val TAP_TO_SKIP_DEBOUNCE_SECONDS = 10L

        private const val ARG_DEVICE_UNIT_ID = "ARG_DEVICE_UNIT_ID"

        private const val KEY_REMAINING_SECONDS = "KEY_REMAINING_SECONDS"
        private const val KEY_APP_BACKGROUNDED = "KEY_APP_BACKGROUNDED"
        private const val KEY_IS_SOS_REQUEST_ALREADY_SENT = "KEY_IS_SOS_REQUEST_ALREADY_SENT"

        private fun createArguments(unitId: UnitId): Bundle {
            val bundle = Bundle()
            // The unit ID is stored as an unsigned long, and onCreate turns it back with
            // unitIdFromLong.
            bundle.putLong(ARG_DEVICE_UNIT_ID, unitId.unitIdUnsignedLong())
            return bundle
        }

        fun newInstance(unitId: UnitId): SosCountdownDialogFragment {
            val fragment = SosCountdownDialogFragment()
            fragment.arguments = createArguments(unitId)
            return fragment
        }
    }

    private val job = Job()

    /**
     * Coroutines launched here run on the main thread and are tied to job, which onPause cancels.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private val vibrator: Vibrator? by lazy(LazyThreadSafetyMode.NONE) {
        context?.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
    }

    private val audioManager: AudioManager? by lazy(LazyThreadSafetyMode.NONE) {
        context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
    }

    /**
     * Created with the fragment instance and released in onDestroy.
     */
    private val toneGenerator = ToneGenerator(AudioManager.STREAM_RING, ToneGenerator.MAX_VOLUME)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    @SuppressLint("NewApi")
    private fun playAlertFeedback() {
        // Feedback depends on the ringer mode: silent does nothing, vibrate vibrates for 200 ms if
        // the permission is granted, and normal plays a 200 ms tone. Any failure is only logged,
        // so the countdown continues.
        try {
            when (audioManager?.ringerMode) {
                AudioManager.RINGER_MODE_SILENT -> {
                    // Do nothing.
                }
                AudioManager.RINGER_MODE_VIBRATE -> {
                    if (androidx.core.content.ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.VIBRATE) ==
                        PackageManager.PERMISSION_GRANTED
                    ) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            vibrator?.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE))
                        } else {
                            @Suppress("DEPRECATION")
                            vibrator?.vibrate(200)
                        }
                    }
                }
                AudioManager.RINGER_MODE_NORMAL -> {
                    toneGenerator.startTone(93, 200)
                }
            }
        } catch (throwable: Throwable) {
            timber.log.Timber.d(throwable, "Failed to play sound/vibrate in SosCountdownDialogFragment.")
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A parent that does not implement CountdownListener leaves listener null, and then no
        // send or cancel callbacks are delivered.
        listener = parentFragment as? CountdownListener
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        // Runs for the cancel button, for back or outside cancellation, and for the cancel in
        // onResume after backgrounding.
        listener?.onSosCancelled()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.SosFullScreenDialog)

        wasAppBackgrounded = savedInstanceState?.getBoolean(KEY_APP_BACKGROUNDED) ?: false
        remainingSeconds = savedInstanceState?.getLong(KEY_REMAINING_SECONDS, INITIAL_COUNTDOWN_SECONDS)
            ?: INITIAL_COUNTDOWN_SECONDS
        isSosRequestSent = savedInstanceState?.getBoolean(KEY_IS_SOS_REQUEST_ALREADY_SENT, false) ?: false

        unitId = arguments?.let { UnitId.unitIdFromLong(it.getLong(ARG_DEVICE_UNIT_ID)) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SosCountdownDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onPause() {
        super.onPause()

        disposables.clear()
        job.cancel()

        // With no activity attached, the flag becomes false.
        wasAppBackgrounded = activity?.let {
            !it.isChangingConfigurations && !isRemoving
        } ?: false
    }

    override fun onResume() {
        super.onResume()

        if (wasAppBackgrounded) {
            dialog?.cancel()
        }

        // Once a request has been sent, the countdown is not restarted. Feedback plays on
        // subscribe and on every tick, so 20 remaining seconds give 21 alerts. Completion sends
        // the request on an io thread, and the displayed number is updated on the main thread.
        if (!isSosRequestSent) {
            disposables.add(
                io.reactivex.Observable.interval(1, TimeUnit.SECONDS)
                    .take(remainingSeconds)
                    .doOnSubscribe(this::onCountdownStarted)
                    .doOnNext(this::onCountdownTimerTick)
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .doOnComplete(this::onCountdownFinished)
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(this::onCountdownTick, this::onCountdownError),
            )
        }

        // Closes the dialog as soon as this device's SOS session is present and active; absent or
        // inactive sessions are filtered out.
        disposables.add(
            deviceFeaturesDataSource.messagingDevices
                .map { findSessionForDevice(it) }
                .filter { isSosSessionActive(it) }
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(
                    { onSosSessionChanged(it) },
                    { onSosSessionError(it) },
                ),
        )

        // Tap-to-skip is switched on or off by a boolean resource.
        val isTapToSkipCountdownEnabled = resources.getBoolean(R.bool.tap_to_skip_sos_countdown_enabled)

        if (isTapToSkipCountdownEnabled) {
            disposables.add(
                binding.sosCountdown.clicks()
                    .throttleFirst(TAP_TO_SKIP_DEBOUNCE_SECONDS, TimeUnit.SECONDS)
                    .subscribe(
                        { onSkipCountdownSelected(it) },
                        { onSkipError(it) },
                    ),
            )
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean(KEY_APP_BACKGROUNDED, wasAppBackgrounded)
        outState.putLong(KEY_REMAINING_SECONDS, remainingSeconds)
        outState.putBoolean(KEY_IS_SOS_REQUEST_ALREADY_SENT, isSosRequestSent)
    }

    override fun onDestroy() {
        super.onDestroy()

        toneGenerator.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(binding) {
            sosCountdown.text = remainingSeconds.toString()
            sosCancelButton.setOnClickListener { onCancelClicked(it) }
        }
    }

    /**
     * Sets the flag before launching, so a second caller returns at once. The listener gets the
     * result before the dialog dismisses itself.
     */
    private fun sendSosRequest(unitId: UnitId) {
        if (isSosRequestSent) return
        isSosRequestSent = true

        launch {
            val success = messagesDataSource.sendEmergencyMessageRequest(
                deviceUnitId = unitId,
                initialMessage = getString(R.string.message_initial_emergency_request),
            )
            listener?.onSosRequestSent(success)
            dismiss()
        }
    }

    private fun findSessionForDevice(sessions: List<SosSessionModel>): MaybeValue<SosSessionModel> {
        // Picks the first session whose device matches unitId; if none matches, the result is an
        // empty MaybeValue.
        val sessionForDevice = sessions.firstOrNull { it.deviceUnitId == unitId }
        return sessionForDevice.asMaybe()
    }

    private fun isSosSessionActive(sosSession: MaybeValue<SosSessionModel>): Boolean {
        return sosSession.isPresent && sosSession.get().isStatusActive()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSosSessionChanged(sosSession: MaybeValue<SosSessionModel>) {
        dismiss()
    }

    private fun onSosSessionError(error: Throwable) {
        timber.log.Timber.e(error)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onSkipCountdownSelected(unit: Unit) {
        // Does nothing when the arguments gave no unit ID.
        unitId?.let(::sendSosRequest)
    }

    private fun onSkipError(error: Throwable) {
        timber.log.Timber.e(error)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCountdownStarted(disposable: io.reactivex.disposables.Disposable) {
        playAlertFeedback()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCountdownTimerTick(count: Long) {
        playAlertFeedback()
    }

    private fun onCountdownFinished() {
        unitId?.let(::sendSosRequest)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCountdownTick(count: Long) {
        // Also runs on the main thread after observeOn, so it is safe to touch the binding here.
        remainingSeconds--
        binding.sosCountdown.text = remainingSeconds.toString()
    }

    private fun onCountdownError(throwable: Throwable) {
        timber.log.Timber.e(throwable)
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onCancelClicked(view: View) {
        dialog?.cancel()
    }
}
