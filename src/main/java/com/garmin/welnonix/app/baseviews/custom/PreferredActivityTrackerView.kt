package com.garmin.welnonix.app.baseviews.custom

import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.garmin.welnonix.app.baseviews.views.StyledTextView
import com.garmin.welnonix.app.constants.CustomViewState
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import device.pairing.DrawableIds
import app.resources.LayoutIds
import resources.StringResources
import app.resources.ViewIds
import settings2.SettingsRowLayout
import app.transform.device.TextTransform
import app.tunnel.TunnelCallbacks
import app.util.BluetoothHelper
import app.util.TaggedLogger
import viewstate.BoundsAware

/**
 * View class responsible for displaying preferred activity-tracker devices.
 *
 * @property logger TaggedLogger instance for logging information and errors.
 * @property rowContainerView The main container layout for this view row.
 * @property titleView A [StyledTextView] displaying the title.
 * @property iconView An [ImageView] displaying an icon indicating status.
 * @property progressView A [ProgressBar] to show during operation progress.
 * @property helpTextView A [StyledTextView] for help text.
 * @property helpLinkView A [StyledTextView] with the help hyperlink.
 * @property transform The [TextTransform] responsible for managing the text and state updates.
 * @property settingsViewModel The [SettingsViewModel] linked to this view.
 */
class PreferredActivityTrackerView(
    fragment: Fragment,
    var transform: TextTransform,
    var settingsViewModel: SettingsViewModel,
    attributeSet: AttributeSet? = null
) : SettingsRowLayout(fragment.requireContext(), attributeSet),
    BoundsAware, TunnelCallbacks {

    private val logger = TaggedLogger("PreferredActivityTrackerView")
    private val rowContainerView: ConstraintLayout
    private val titleView: StyledTextView
    private val iconView: ImageView
    private val progressView: ProgressBar
    private val helpTextView: StyledTextView
    private val helpLinkView: StyledTextView

    /**
     * Initialization block responsible for constructing the view's layout.
     * Inflates the UI components from the layout file and assigns them to their respective fields.
     */
    init {
        // Inflates into this view, so it needs an attached fragment, because requireContext throws
        // otherwise.
        View.inflate(fragment.requireContext(), LayoutIds.single_label_accessory, this)
        rowContainerView = findViewById(ViewIds.row_container_view)
        titleView = findViewById(ViewIds.single_label_accessory_title_text_view)
        iconView = findViewById(ViewIds.single_label_accessory_icon)
        progressView = findViewById(ViewIds.single_label_accessory_progress_bar)
        helpTextView = findViewById(ViewIds.help_text_view)
        helpLinkView = findViewById(ViewIds.help_text_view_hyperlink)
    }

    /**
     * Constructor to initialize the view with the [fragment], [settingsViewModel], [transform], and [viewAttributeMap].
     *
     * @param fragment The fragment that hosts this view.
     * @param settingsViewModel The view model with view attributes of the fragment.
     * @param transform The transform that provides the label and view state.
     * @param viewAttributeMap The map of view attributes required for binding.
     */
    constructor(
        fragment: Fragment,
        settingsViewModel: SettingsViewModel,
        transform: TextTransform,
        viewAttributeMap: Map<String, Any>
    ) :
        this(fragment, transform, settingsViewModel) {
        titleView.text = transform.getTextFromModel(settingsViewModel, viewAttributeMap)
        // The help text stays blank until the label arrives from the coroutine below.
        helpTextView.text = ""

        // An empty label hides the help text. A non-empty label only sets the text and leaves
        // visibility unchanged.
        CoroutineScope(Dispatchers.Main).launch {
            with(transform.label()) {
                if (this.isEmpty()) {
                    helpTextView.visibility = View.GONE
                }
                helpTextView.text = this
            }
        }

        // The current state is applied before registering, so the row is correct at once. Later
        // changes arrive through onViewStateChanged.
        applyState(transform.getViewState(this))
        // This view is the callback target until onComplete unregisters it.
        transform.registerForUpdates(this)

        // The observer lasts only as long as the fragment's view, which must already exist.
        settingsViewModel.viewAttributes.observe(fragment.viewLifecycleOwner) {
            bind(settingsViewModel, viewAttributeMap)
        }

        // Opens the help page in a browser.
        helpLinkView.setOnClickListener {
            with(BluetoothHelper.helper) {
                // The link opens only when hasPermission passes for the fragment. Otherwise the
                // click does nothing.
                if (this.hasPermission(fragment)) {
                    val helpUrlIntent =
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(context.getString(StringResources.HELP_URL))
                        )
                    context.startActivity(helpUrlIntent)
                }
            }
        }
    }

    /**
     * hideAccessory, showIcon and showProgress keep the icon and the progress bar from being shown
     * together.
     */
    private fun hideAccessory() {
        iconView.visibility = View.GONE
        progressView.visibility = View.GONE
    }

    private fun showIcon() {
        progressView.visibility = View.GONE
        iconView.visibility = View.VISIBLE
    }

    private fun showProgress() {
        iconView.visibility = View.GONE
        progressView.visibility = View.VISIBLE
    }

    /**
     * Updates the UI based on the provided [CustomViewState] value.
     *
     * @param state The [CustomViewState] representing the current state of the view.
     */
    private fun applyState(state: CustomViewState) {
        // Every state starts from enabled, so a state that follows DISABLED or selected can enable
        // the row again.
        rowContainerView.isEnabled = true
        rowContainerView.alpha = 1f

        // States not listed here leave the accessory views as they were.
        when (state) {
            CustomViewState.DEFAULT, CustomViewState.UNKNOWN -> hideAccessory()
            CustomViewState.DISABLED -> {
                rowContainerView.isEnabled = false
                rowContainerView.alpha = 0.5f
                hideAccessory()
            }

            CustomViewState.IN_PROGRESS -> showProgress()
            // Once a preferred device is selected, the row is dimmed and disabled with the
            // accessory icon shown. The view model is then asked to refresh its attributes.
            CustomViewState.PREFERRED_ACTIVITY_DEVICE_SELECTED -> {
                showIcon()
                rowContainerView.isEnabled = false
                rowContainerView.alpha = 0.5f
                iconView.setImageDrawable(ContextCompat.getDrawable(context, DrawableIds.ACCESSORY_ICON))
                settingsViewModel.refreshViewAttributes()
            }
            else -> Unit
        }
    }

    /**
     * Called when the view's state changes.
     *
     * @param customViewState The new state of the view.
     */
    override fun onViewStateChanged(customViewState: CustomViewState) {
        logger.logInfo("View stated posted $customViewState")
        applyState(customViewState)
    }

    /**
     * Unregisters this view from the [transform]'s updates.
     */
    override fun onComplete() {
        transform.unregisterForUpdates()
    }

    /**
     * Handles messages posted on the view. Only logs; the view state is updated through the [transform].
     *
     * @param message The message identifier received.
     */
    override fun onMessage(message: String) {
        // The message content is not used here. State changes arrive only through
        // onViewStateChanged.
        logger.logInfo("Transform will have ViewAccessoryState to update the view")
    }
}
