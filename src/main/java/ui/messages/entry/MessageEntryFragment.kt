/*
 * Hosts the message composer: a text box, send button, quick-text button and location toggle whose
 * enabled and visible states come from reactive streams. A BehaviorRelay holds the fragment's own
 * MessageEntryState, and each change copies the current state and pushes it back. That state is
 * combined with the parent-scoped shared view model to drive the UI. Subscriptions are made in
 * onResume and cleared in onPause. The location preference flows from permission and settings
 * checks into the state. A send click packages the text, time and a location into an action on the
 * shared view model's event stream.
 */
package ui.messages.entry

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import base.BaseFragment
import com.garmin.android.apps.explore.R
import com.google.android.material.snackbar.Snackbar
import app.binding.MessageComposerBinding
import io.reactivex.disposables.CompositeDisposable
import extensions.withColor
import app.ui.support.fragmentViewBinding
import app.ui.support.hideSoftInput
import app.ui.support.setVisibleOrHidden
import rx.LocationInfo
import javax.inject.Inject
import location.ExploreLocationManager
import location.LocationServicesState
import logging.Logger2
import messagelocation.getLocation
import messagelocation.toLocationInfo
import app.messages.mapping.MessagesAction
import app.messages.mapping.MessagesSharedModel
import app.messages.mapping.MessagesSharedViewModelFactory
import app.messages.mapping.NewMessageModel
import optional.ConsentMapper
import optional.MaybeValue
import pub.devrel.easypermissions.EasyPermissions
import play.LocationRequest
import app.di.providers.MessageLocationPreferences
import rx.Observable2
import io.reactivex.ObservableSource
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.android.schedulers.AndroidSchedulers
import app.permissions.ActivityLauncher
import app.sync4.WebSyncStore
import com.jakewharton.rxbinding2.widget.RxTextView
import ui.messages.models.MessagesSharedViewModel
import ui.waypoint.note.Utf8TextLengthLimitListener
import util.LocationPermissionDialogFragment
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Implements the permission dialog listener so the location permission dialog shown from
 * checkLocationServices can report the user's choice back here.
 */
class MessageEntryFragment : BaseFragment(R.layout.message_entry_fragment),
    LocationPermissionDialogFragment.PermissionDialogListener {

    @Inject
    lateinit var locationManager: ExploreLocationManager

    @Inject
    lateinit var settingsHelper: WebSyncStore

    @Inject
    lateinit var locationController: MessageLocationPreferences

    @Inject
    lateinit var viewModelFactory: MessagesSharedViewModelFactory

    /**
     * Binding is tied to the view lifecycle, so it may only be touched between onViewCreated and
     * onDestroyView.
     */
    private val views by fragmentViewBinding(MessageComposerBinding::bind)
    private val disposables = CompositeDisposable()
    /**
     * Holds the latest entry state; onCreate seeds it before anything reads it, which is why later
     * code can use currentState with a non-null assertion.
     */
    private val stateRelay = BehaviorRelay.create<MessageEntryState>()
    /**
     * Scoped to the parent fragment, so this composer shares one view model instance with the
     * parent and any sibling fragments using the same owner.
     */
    private val sharedViewModel by viewModels<MessagesSharedViewModel>(
        ownerProducer = { requireParentFragment() }
    ) { viewModelFactory }
    /**
     * Maximum message size from the shared model; it stays null until the first stream value
     * arrives or when the model has no size, and the byte counter is not updated while it is null.
     */
    private var byteLimit: Int? = null
    private var byteLimitListener: Utf8TextLengthLimitListener? = null
    /**
     * Set when the user is sent to app settings after denying the permission, so onResume can
     * check on return whether location can now be enabled.
     */
    private var locationRationaleShown: Boolean = false

    private val currentState get() = stateRelay.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restores the state saved in onSaveInstanceState, or starts with all flags false and no
        // stored location.
        val savedState = savedInstanceState?.getParcelable<MessageEntryState>(MESSAGE_ENTRY_STATE)
        if (savedState == null) {
            stateRelay.accept(MessageEntryState(false, null, false, false))
        } else {
            stateRelay.accept(savedState)
        }
        // Text handed over through the shared view model is put into the box only if it is not
        // empty.
        sharedViewModel.contentLiveData.observe(this) {
            restorePendingText(it)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        views.sendButton.setOnClickListener {
            onSendClicked(it)
        }
        views.quickTextButton.setOnClickListener { onQuickTextClicked(it) }
        views.locationButton.setOnClickListener { onLocationButtonClicked(it) }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            views.locationButton.tooltipText = getString(R.string.button_title_location)
            views.quickTextButton.tooltipText =
                getString(R.string.navigation_title_quick_texts)
        }
        // The callback receives the current size and, once a limit is known, marks the count valid
        // only in 1..maxSize, so an empty box and an over-limit box both disable sending.
        val listener = Utf8TextLengthLimitListener(views.newMessageEditText) { size ->
            byteLimit?.let { maxSize ->
                val state = currentState
                if (state != null) {
                    stateRelay.accept(state.copy(byteCountValid = size in 1..maxSize))
                } else Logger2.message("Unexpectedly null BehaviorRelay")
                views.byteCounter.apply {
                    setVisibleOrHidden(isNearByteLimit(size, maxSize))
                    text = getString(R.string.label_note_bytes, size, maxSize)
                }
            }
        }
        // Registered on the view lifecycle so the listener follows the view rather than the
        // fragment.
        viewLifecycleOwner.lifecycle.addObserver(listener)
        byteLimitListener = listener
        views.newMessageEditText.setOnFocusChangeListener { view, hasFocus ->
            onEditFocusChanged(view, hasFocus)
        }
    }

    override fun onResume() {
        super.onResume()
        // Coming back from app settings: location inclusion is switched on only if services are
        // now fully active.
        if (locationRationaleShown) {
            locationRationaleShown = false
            if (locationManager.servicesState() == LocationServicesState.Active) {
                locationController.setIncludeMessageLocation(true)
            }
        }
        // Each change in maximum message size is sent to onMaxLengthChanged; distinctUntilChanged
        // keeps repeated equal sizes from re-sending the limit to the listener.
        disposables.add(
            sharedViewModel.stateRx
                .map(::toOptional)
                .distinctUntilChanged()
                .subscribe(::onMaxLengthChanged, ::onMessagesError)
        )
        // Send is enabled only when the byte count is valid and the shared model reports valid
        // recipients; combineLatest waits for one value from each side.
        disposables.add(
            Observable2.combineLatest(
                stateRelay.map(::getSendEnabled),
                sharedViewModel.stateRx.map(::getShowQuickText),
                ::isSendReady
            )
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onSendEnabledChanged, ::onSendEnabledError)
        )
        // Quick text is offered only while sending is possible and the box is empty; the result is
        // stored in stateRelay, and the subscription below turns it into button visibility.
        disposables.add(
            Observable2
                .combineLatest(
                    sharedViewModel.observeCanSend().distinctUntilChanged(),
                    RxTextView.textChanges(views.newMessageEditText)
                        .map(::isTextEmpty)
                        .distinctUntilChanged(),
                    ::isQuickTextReady
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onShowQuickTextChanged, ::onTextChangeError)
        )

        // This part of the flow keys off of when the location "button is pressed" between
        // off and on.
        disposables.add(
            stateRelay
                .map(::getLocationEnabled)
                .distinctUntilChanged()
                .switchMap(::fetchCurrentLocation)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::onLocationInfoChanged)
        )
        // The location button is hidden for an emergency thread, where the send path uses the
        // stored location directly.
        disposables.add(
            sharedViewModel.stateRx
                .map(::getHasLocation)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::updateLocationButton)
        )
        disposables.add(
            stateRelay
                .map(::getLocationEnabled)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::updateLocationIcon)
        )
        disposables.add(
            stateRelay
                .map(::getQuickTextVisible)
                .distinctUntilChanged()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::updateQuickTextVisibility)
        )

        // checkLocationServices may also show the permission dialog or open system settings; if it
        // does not return active, the stored preference is turned off before it is observed.
        if (locationController.includeMessageLocation && !checkLocationServices()) {
            locationController.setIncludeMessageLocation(false)
        }
        // The stored preference is the source of truth for locationEnabled; the button writes the
        // preference and this subscription copies it into the state.
        disposables.add(
            locationController.observeIncludeMessageLocation()
                .subscribe(::onLocationEnabledStateChanged)
        )
    }

    override fun onPause() {
        super.onPause()
        // clear() disposes the current subscriptions but keeps the container usable, so the next
        // onResume can add new ones.
        disposables.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the reference makes a later size update from onMaxLengthChanged a no-op after
        // the view is gone.
        byteLimitListener = null
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Both request codes sent from onSettingsRequested are handled the same way.
        if (requestCode in arrayOf(
                PERMISSION_REQUEST_FROM_SYNC_DIALOG,
                PERMISSION_REQUEST_FROM_EDIT_DIALOG
            )
        ) {
            // Any granted entry is enough, but location is enabled only if checkLocationServices
            // also reports services as active.
            if (grantResults.contains(PackageManager.PERMISSION_GRANTED) && checkLocationServices()) {
                locationController.setIncludeMessageLocation(true)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saved here and read back in onCreate under the same key.
        outState.putParcelable(MESSAGE_ENTRY_STATE, stateRelay.value)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Result from the system location settings screen opened by checkLocationServices.
            LOCATION_SERVICES_CHECK_REQUEST_CODE -> {
                if (locationManager.servicesState() == LocationServicesState.Active) {
                    locationController.setIncludeMessageLocation(true)
                }
            }
        }
    }

    override fun onNotNowSelected() {
    }

    /**
     * Called from the permission dialog; it either opens app settings or asks for the permission
     * again.
     */
    override fun onSettingsRequested() {
        var shouldShowRationale = false
        when {
            ContextCompat.checkSelfPermission(
                requireContext(),
                PERMISSION_LOCATION_MESSAGES
            ) == PackageManager.PERMISSION_GRANTED -> {
            }

            // Rationale case: the app settings screen is opened instead of a request, and the flag
            // makes onResume recheck services on return.
            shouldShowRequestPermissionRationale(PERMISSION_LOCATION_MESSAGES) -> {
                // Control comes here when user explicitly hits no and next time shows explanation
                // before requests again.
                locationRationaleShown = true
                shouldShowRationale = true
            }

            else -> {
            }
        }
        if (shouldShowRationale) {
            ActivityLauncher.openSettings(
                requireContext()
            )
        } else {
            // The request code is chosen by the same checks as above; onRequestPermissionsResult
            // treats both codes alike.
            val requestId =
                when {
                    ContextCompat.checkSelfPermission(
                        requireContext(),
                        PERMISSION_LOCATION_MESSAGES
                    ) == PackageManager.PERMISSION_GRANTED -> PERMISSION_REQUEST_FROM_EDIT_DIALOG

                    shouldShowRequestPermissionRationale(PERMISSION_LOCATION_MESSAGES) -> {
                        // Control comes here when user explicitly hits no and next time shows explanation
                        // before requests again.
                        PERMISSION_REQUEST_FROM_SYNC_DIALOG
                    }

                    else -> PERMISSION_REQUEST_FROM_EDIT_DIALOG
                }
            EasyPermissions.requestPermissions(
                this,
                getString(R.string.message_location_rationale_map_page),
                requestId,
                PERMISSION_LOCATION_MESSAGES
            )
        }
    }

    /**
     * Absent values clear byteLimit, and only present values are forwarded to the listener's
     * byteCount stream.
     */
    private fun onMaxLengthChanged(maxLength: MaybeValue<Int>) {
        byteLimit = ConsentMapper.valueOrNull(maxLength)
        if (maxLength.isPresent) {
            byteLimitListener?.byteCount?.onNext(maxLength.get().toInt())
        }
    }

    /**
     * Text is restored only into an empty box so it never overwrites typing, and the shared
     * content is then reset so the same text is not applied twice.
     */
    private fun restorePendingText(defaultValue: String) {
        val pendingText = defaultValue
        if (pendingText.isNotEmpty()) {
            if (views.newMessageEditText.text.isEmpty()) {
                views.newMessageEditText.setText(pendingText)
                sharedViewModel.updateContent("")
            }
        }
    }

    private fun getQuickTextVisible(messageEntryState: MessageEntryState): Boolean {
        return messageEntryState.showQuickText
    }

    private fun updateQuickTextVisibility(showQuickText: Boolean) {
        views.quickTextButton.visibility = if (showQuickText) View.VISIBLE else View.GONE
    }

    private fun updateLocationButton(hasLocation: Boolean) {
        views.locationButton.setVisibleOrHidden(!hasLocation)
    }

    /**
     * Marks emergency threads; updateLocationButton hides the toggle when this is true.
     */
    private fun getHasLocation(messagesSharedModel: MessagesSharedModel): Boolean {
        return messagesSharedModel.isEmergencyThread
    }

    /**
     * Returns true only for the Active state, and may show UI first. Without permission it shows
     * the permission dialog with this fragment as target; with services disabled it opens system
     * location settings, whose result arrives in onActivityResult. Other states just return false.
     */
    private fun checkLocationServices(): Boolean {
        var status = locationManager.servicesState()
        when (status) {
            LocationServicesState.PermissionNotGranted -> {
                LocationPermissionDialogFragment.newInstance(
                    LocationPermissionDialogFragment.Type.Messages
                )
                    .apply {
                        setTargetFragment(
                            this@MessageEntryFragment,
                            CHECK_LOCATION_SERVICES_REQUEST_CODE
                        )
                        show(requireFragmentManager(), "LocationPermissionDialogFragment")
                    }
            }

            LocationServicesState.Disabled -> {
                val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                startActivityForResult(intent, LOCATION_SERVICES_CHECK_REQUEST_CODE)
            }

            else -> {
                /* no-op */
            }
        }
        return (status == LocationServicesState.Active)
    }

    private fun onSendEnabledChanged(canSend: Boolean) {
        views.sendButton.isEnabled = canSend
    }

    private fun onSendEnabledError(error: Throwable) {
        Logger2.error(error)
    }

    /**
     * Combines the byte-count flag from stateRelay with the recipients flag from the shared model.
     */
    private fun isSendReady(
        locationAndByteCountValid: Boolean,
        hasValidRecipients: Boolean
    ): Boolean {
        return locationAndByteCountValid && hasValidRecipients
    }

    private fun getShowQuickText(messagesSharedModel: MessagesSharedModel): Boolean {
        return messagesSharedModel.recipientsValid
    }

    private fun getSendEnabled(messageEntryState: MessageEntryState): Boolean {
        return messageEntryState.byteCountValid
    }

    /**
     * Wraps the model's maximum size so a missing size becomes an absent value rather than null in
     * the stream.
     */
    private fun toOptional(messagesSharedModel: MessagesSharedModel): MaybeValue<Int> {
        return ConsentMapper.of(
            messagesSharedModel.maxMessageSize
        )
    }

    private fun getLocationEnabled(messageEntryState: MessageEntryState): Boolean {
        return messageEntryState.locationEnabled

    }

    private fun onMessagesError(error: Throwable) {
        Logger2.error(error)
    }

    private fun onTextChangeError(error: Throwable) {
        Logger2.error(error)
    }

    private fun isTextEmpty(charSequence: CharSequence): Boolean {
        return charSequence.isEmpty()
    }

    private fun isQuickTextReady(
        canSend: Boolean,
        emptyText: Boolean
    ): Boolean {
        return canSend && emptyText
    }

    /**
     * Shows the counter from 75% of the limit, rounded to the nearest 10 bytes. With maxBytes 160,
     * 120/10 = 12, giving a threshold of 120. With 150, 112.5/10 rounds to 11, giving 110. It
     * returns false when either count is zero.
     */
    private fun isNearByteLimit(currentBytes: Int, maxBytes: Int): Boolean {
        val warnLimit = 0.75
        val resolution = 10
        val rawThreshold = maxBytes.toFloat() * warnLimit
        // Round to 10's
        val threshold = Math.round(rawThreshold / resolution) * resolution
        return !(currentBytes == 0 || maxBytes == 0) && currentBytes >= threshold
    }

    /**
     * Stores the combined quick-text flag in the state; the visibility subscription in onResume
     * then applies it.
     */
    private fun onShowQuickTextChanged(showQuickText: Boolean) {
        val state = currentState
        if (state != null) {
            stateRelay.accept(state.copy(showQuickText = showQuickText))
        } else Logger2.message("Unexpectedly null BehaviorRelay")
    }

    /**
     * The toggle works only when services are active. Otherwise checkLocationServices has already
     * started the permission or settings flow.
     */
    private fun onLocationButtonClicked(locationButton: View) {
        if (checkLocationServices()) {
            val enabled = !currentState!!.locationEnabled
            val text =
                if (enabled) requireContext().getString(R.string.message_location_enabled_toast_message)
                else requireContext().getString(R.string.message_location_disabled_toast_message)
            Snackbar.make(
                views.snackbarContainer,
                text,
                Snackbar.LENGTH_LONG
            ).apply {
                withColor(R.color.app_window_background)
                setTextColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.colorPrimary
                    )
                )
            }
                .show()
            // Only the preference is written here; the state follows through the
            // onLocationEnabledStateChanged subscription.
            locationController.setIncludeMessageLocation(enabled)
        }
    }

    /**
     * Keeps the newest fix converted into the state's location form, which onSendClicked uses for
     * emergency threads.
     */
    private fun onLocationInfoChanged(locationInfo: LocationInfo) {
        val state = currentState
        if (state != null) {
            stateRelay.accept(state.copy(userLocationInfo = locationInfo.toLocationInfo()))
        } else Logger2.message("Unexpectedly null BehaviorRelay")
    }

    private fun updateLocationIcon(locationEnabled: Boolean) {
        views.locationButton
            .setImageResource(
                if (locationEnabled) R.drawable.ic_messages_location_enabled
                else R.drawable.ic_messages_location_disabled
            )
    }

    /**
     * Mirrors the stored preference into the state. Through distinctUntilChanged, this drives the
     * icon and restarts the location stream.
     */
    private fun onLocationEnabledStateChanged(locationEnabled: Boolean) {
        val state = currentState
        if (state != null) {
            stateRelay.accept(state.copy(locationEnabled = locationEnabled))
        } else Logger2.message("Unexpectedly null BehaviorRelay")
    }

    /**
     * Requests high-accuracy updates at a one-second interval. switchMap in onResume drops the
     * previous stream and subscribes to a new one each time locationEnabled changes.
     */
    private fun fetchCurrentLocation(locationEnabled: Boolean): ObservableSource<LocationInfo> {
        return locationManager.getPhoneLocations(
            LocationRequest(
                interval =
                    TimeUnit.SECONDS.toMillis(1),
                fastestInterval = TimeUnit.SECONDS.toMillis(1),
                priority = LocationRequest.Priority.HIGH_ACCURACY
            ),
        )
    }

    private fun onEditFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus) (view as? EditText)?.hideSoftInput()
    }

    /**
     * An emergency thread uses the last stored fix, which may be null; other threads derive the
     * location from the state. After sending, the box is cleared, which makes the text empty for
     * the quick-text stream.
     */
    private fun onSendClicked(sendButton: View) {
        val location = if (sharedViewModel.stateRx.value?.isEmergencyThread == true) {
            currentState?.userLocationInfo
        } else {
            currentState!!.getLocation()
        }
        sharedViewModel.events.onNext(
            MessagesAction.SendNewMessage(
                NewMessageModel(
                    Date(), views.newMessageEditText.text.toString(),
                    location
                )
            )
        )
        views.newMessageEditText.setText("")
    }

    /**
     * Quick text is requested by pushing the Initial action to the shared event stream.
     */
    private fun onQuickTextClicked(quickTextButton: View) {
        sharedViewModel.events.onNext(MessagesAction.Initial)
    }

    companion object {
        private const val MESSAGE_ENTRY_STATE = "MESSAGE_ENTRY_STATE"
        /**
         * Request code for the system location settings screen, matched in onActivityResult.
         */
        private const val LOCATION_SERVICES_CHECK_REQUEST_CODE = 2

        /**
         * Target request code given to the permission dialog in checkLocationServices.
         */
        private const val CHECK_LOCATION_SERVICES_REQUEST_CODE = 5000

        private const val PERMISSION_LOCATION_MESSAGES = Manifest.permission.ACCESS_FINE_LOCATION

        /**
         * Two permission request codes; onRequestPermissionsResult accepts either one.
         */
        private const val PERMISSION_REQUEST_FROM_SYNC_DIALOG = 1001

        private const val PERMISSION_REQUEST_FROM_EDIT_DIALOG = 1002

    }
}
