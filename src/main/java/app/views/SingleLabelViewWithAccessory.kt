/*
 * Builds a settings row with a label icon, a title and an accessory slot that shows an icon or a
 * progress bar according to a CustomViewState. The fragment constructor registers the view with
 * its TextTransform and observes the SettingsViewModel. Each emission refreshes the icon, title
 * and visibility, then applies the transform's current state. States pushed later through
 * onStateChanged go through the same applyState, and onComplete unregisters the view from the
 * transform.
 */
package app.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.garmin.android.apps.explore.R
import app.callbacks.BoundsAware
import app.transform.device.TextTransform
import app.transform.device.ValueTransform
import app.tunnel.TunnelCallbacks
import app.util.TaggedLogger
import com.garmin.welnonix.app.baseviews.views.StyledTextView
import com.garmin.welnonix.app.constants.CustomViewState
import com.garmin.welnonix.app.constants.ViewKeys
import com.garmin.welnonix.app.initialization.WelnoNixInitializer
import com.garmin.welnonix.app.util.setRtsIcon
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import settings2.SettingsRowLayout

/**
 * Custom view implementation of {@link SettingsRowLayout} showing a title and a label icon,
 * with an accessory icon or progress bar that follows the {@link CustomViewState}.
 */
class SingleLabelViewWithAccessory(
    ctx: Context,
    var transform: TextTransform,
    var settingsViewModel: SettingsViewModel,
    val viewAttributeMap: Map<String, Any?>,
    attrs: AttributeSet? = null
) : SettingsRowLayout(ctx, attrs), BoundsAware, TunnelCallbacks {

    private val logger = TaggedLogger("SingleLabelViewWithAccessory")

    private val rowContainerView: ConstraintLayout
    private val accessoryLabelIconView: AppCompatImageView
    private val accessoryTitleTextView: StyledTextView
    private val accessoryIconView: ImageView
    private val accessoryProgressBar: ProgressBar

    init {
        inflate(ctx, R.layout.single_label_view_with_accessory, this)
        rowContainerView = findViewById(R.id.row_container_view)
        accessoryLabelIconView = findViewById(R.id.single_label_accessory_label_icon)
        accessoryTitleTextView = findViewById(R.id.single_label_accessory_title_text_view)
        accessoryIconView = findViewById(R.id.single_label_accessory_icon)
        accessoryProgressBar = findViewById(R.id.single_label_accessory_progress_bar)
    }

    /**
     * The observer lambda reads the constructor parameters, which shadow the same-named
     * properties. Reassigning transform or settingsViewModel later therefore changes what
     * applyState and onComplete use, but not what this observer reads.
     */
    constructor(
        fragment: Fragment,
        settingsViewModel: SettingsViewModel,
        transform: TextTransform,
        viewAttributeMap: Map<String, Any?>
    ) : this(fragment.requireContext(), transform, settingsViewModel, viewAttributeMap) {
        // Registration lets the transform push states through onStateChanged; it lasts until
        // onComplete calls unregisterForUpdates.
        transform.registerForUpdates(this)
        settingsViewModel.viewAttributes.observe(fragment.viewLifecycleOwner) {
            // The label icon is requested again on every emission, so icon changes in the model
            // reach the view.
            setRtsIcon(
                iconView = accessoryLabelIconView,
                provider = transform.getPrimaryInfo(settingsViewModel, viewAttributeMap),
                scope = WelnoNixInitializer.scope,
            )
            val newText = transform.getTextFromModel(settingsViewModel, viewAttributeMap)
            if (newText.isEmpty()) {
                logger.logWarning("Did not find the translation for Row ID: ${viewAttributeMap[ViewKeys.ROW_ID.key]}")
                rowContainerView.visibility = GONE
            } else {
                rowContainerView.visibility = VISIBLE
            }
            accessoryTitleTextView.text = newText
            // Inside the lambda, this refers to the view itself, not the observer.
            applyState(transform.getViewState(this))
            applyViewAttributes(settingsViewModel, viewAttributeMap)
        }
    }

    private fun hideAccessory() {
        accessoryIconView.visibility = GONE
        accessoryProgressBar.visibility = GONE
    }

    private fun applyState(viewState: CustomViewState) {
        // Enabled and alpha are reset on every call, so leaving DISABLED or
        // PREFERRED_ACTIVITY_DEVICE_SELECTED re-enables the row.
        rowContainerView.isEnabled = true
        rowContainerView.alpha = 1f
        // Every branch except the empty else sets both accessory views. The else branch keeps
        // whatever the previous state left in the slot, while the row is still re-enabled at full
        // opacity.
        when (viewState) {
            CustomViewState.DEFAULT, CustomViewState.UNKNOWN -> {
                hideAccessory()
            }
            CustomViewState.IN_PROGRESS -> {
                showAccessoryProgress()
            }

            // The row is dimmed to half opacity and disabled, shows the preferred-activity icon
            // with its description, and then asks the model to refresh its view attributes.
            CustomViewState.PREFERRED_ACTIVITY_DEVICE_SELECTED -> {
                showAccessoryIcon()
                rowContainerView.isEnabled = false
                rowContainerView.alpha = 0.5f
                accessoryIconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_dvr_preferred_activity_accent))
                accessoryIconView.contentDescription = context.getString(R.string.activity_in_use)
                settingsViewModel.refreshViewAttributes()
            }

            CustomViewState.DISABLED -> {
                rowContainerView.isEnabled = false
                rowContainerView.alpha = 0.5f
                hideAccessory()
            }

            // Only a ValueTransform receives the alert dialect: its value becomes the model's
            // dialect type. The assignment inside let yields Unit, so the trace is logged only
            // when getWelraRa returns null or has no dialectType.
            CustomViewState.CUSTOM_ALERT_VOLUME -> {
                (transform as? ValueTransform)?.let {
                    settingsViewModel.getWelraRa(viewAttributeMap)?.dialectType?.let { type -> it.value = type }
                        ?: logger.logTrace("setWelraRaClickListener: missing alert dialect...")
                }
                showAccessoryIcon()
                accessoryIconView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_volume))
            }

            else -> {}
        }
    }

    /**
     * The icon and the progress bar are never visible together, because each show helper hides the
     * other view first.
     */
    private fun showAccessoryIcon() {
        accessoryProgressBar.visibility = GONE
        accessoryIconView.visibility = VISIBLE
    }

    private fun showAccessoryProgress() {
        accessoryIconView.visibility = GONE
        accessoryProgressBar.visibility = VISIBLE
    }

    /**
     * Handles states the transform pushes outside model emissions; it uses the same applyState as
     * the observer.
     */
    override fun onStateChanged(state: CustomViewState) {
        logger.logInfo("View stated posted $state")
        applyState(state)
    }

    override fun onComplete() {
        transform.unregisterForUpdates()
    }

    /**
     * The message text is ignored; only a fixed line is logged.
     */
    override fun onMessage(message: String) {
        logger.logInfo("Transform will have ViewAccessoryState to update the view")
    }
}
