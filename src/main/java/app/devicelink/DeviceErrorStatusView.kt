/*
 * A settings row that shows a device's image and name along with its current error state, and that
 * updates its status texts as messages arrive. The secondary constructor registers the view with
 * the transform as its TunnelCallbacks and fills in the static parts. Each onMessage call then
 * rereads the label, status and description from the transform. onComplete ends the registration.
 * The error link starts whatever intent the transform holds at click time.
 */
package app.devicelink

import android.content.Context
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import app.tunnel.TunnelCallbacks
import app.util.TaggedLogger
import com.garmin.welnonix.app.baseviews.views.StyledTextView
import com.garmin.welnonix.app.transforms.base.DeviceErrorStatusTransform
import com.garmin.welnonix.app.viewmodel.SettingsViewModel
import com.garmin.welnonix.networkwrapper.networking.ImageHelper
import compat.DrawableLoader
import settings2.SettingsRowLayout
import device.pairing.DrawableIds
import app.resources.LayoutIds
import app.resources.ViewIds

/**
 * The transform is a var and is reread on every callback, so reassigning it changes what later
 * messages display.
 */
class DeviceErrorStatusView(ctx: Context, var transform: DeviceErrorStatusTransform) :
    SettingsRowLayout(ctx), TunnelCallbacks {
    private val logger = TaggedLogger("DeviceErrorStatusView")

    private val deviceImageView: AppCompatImageView
    private val deviceNameView: StyledTextView
    private val errorStatusView: StyledTextView
    private val errorTitleView: StyledTextView
    private val errorDescriptionView: StyledTextView
    private val errorLinkView: StyledTextView

    init {
        View.inflate(ctx, LayoutIds.device_error_status_layout, this)
        deviceImageView = findViewById(ViewIds.device_image)
        deviceNameView = findViewById(ViewIds.device_name)
        errorStatusView = findViewById(ViewIds.device_error_status)
        errorTitleView = findViewById(ViewIds.device_error_title)
        errorDescriptionView = findViewById(ViewIds.device_error_description)
        errorLinkView = findViewById(ViewIds.device_error_link)
    }

    constructor(
        fragment: Fragment,
        transform: DeviceErrorStatusTransform,
        settingsViewModel: SettingsViewModel,
        viewAttrs: Map<String, Any>
    ) : this(fragment.requireContext(), transform) {

        // Registration comes first, so the callbacks below can reach this view while the static
        // fields are still being set.
        transform.registerForUpdates(this)
        deviceNameView.setText(transform.getDisplayName())
        // When getDeviceName returns null, the bundled default device drawable is shown instead of
        // loading a remote image.
        transform.getDeviceName()?.let {
            ImageHelper.loadImage(context, it, deviceImageView, 8)
        } ?: deviceImageView.setImageDrawable(
            DrawableLoader.getDrawable(
                context, DrawableIds.default_device_image
            )
        )
        // The title stays fixed after construction. Only the link, status and description change
        // in onMessage.
        errorTitleView.setText(transform.getUnavailableText())
        errorLinkView.setOnClickListener() {
            // The intent is read on each click, not at setup, so it reflects the transform's state
            // at that moment.
            val intent = transform.clickIntent
            context.startActivity(intent)
        }
    }

    override fun onComplete() {
        // After this call no further onMessage updates are expected, so the row keeps whatever
        // texts it last displayed.
        transform.unregisterForUpdates()
    }

    /**
     * The message argument is not used. All the displayed text comes from the transform's current
     * properties.
     */
    override fun onMessage(message: String) {
        // An empty action label sets the link text to an empty string, so the link shows no text.
        errorLinkView.setText(transform.actionLabel.takeIf { it.isNotEmpty() } ?: "")
        errorStatusView.setText(transform.statusText)
        errorDescriptionView.setText(transform.description)
    }
}
