/*
 * Attaches the click behaviour for custom settings rows, choosing the action by the view type that
 * the view model derives from the row's attributes. Preferred activity tracker clicks hand the
 * view to the transform. Help, feature setup and accessories clicks navigate to another screen.
 * Both paths first require BluetoothHelper.checkConnection to pass. Any other type is only logged.
 */
package app.devicelink

import android.view.View
import androidx.fragment.app.Fragment
import app.transform.device.TextTransform
import app.util.BluetoothHelper
import app.util.TaggedLogger
import com.garmin.welnonix.app.baseviews.custom.PreferredActivityTrackerView
import com.garmin.welnonix.app.baseviews.viewcoordinator.ViewCoordinatorUtility
import com.garmin.welnonix.app.constants.ViewType
import com.garmin.welnonix.app.transforms.base.Transform
import com.garmin.welnonix.app.viewmodel.SettingsViewModel

class CustomViewClickHelper {
    companion object {
        private val logger = TaggedLogger("CustomViewClickHelper")

        /**
         * The listener captures the fragment, transform and attributes, so the view type is
         * resolved when the click happens, not when the listener is set.
         */
        fun setClickListener(
            fragment: Fragment,
            customView: View,
            transform: Transform,
            settingsViewModel: SettingsViewModel,
            viewAttrs: Map<String, Any>
        ) {
            customView.setOnClickListener {
                // The view type is compared with the proto keys of ViewType entries, so a row
                // whose key matches none of the four falls to the final error branch.
                val viewType = settingsViewModel.getViewType(viewAttrs)
                if (viewType == ViewType.PREFERRED_ACTIVITY_TRACKER.getProtoKey()) {

                    // If the connection check fails, nothing further happens here and nothing is
                    // logged.
                    if (BluetoothHelper.checkConnection(fragment)) {
                        // Both casts must hold. A TextTransform paired with any other view type is
                        // logged as an error instead of being bound.
                        if (transform is TextTransform && customView is PreferredActivityTrackerView) {
                            logger.logInfo("User has clicked on preferred activity tracker.")
                            transform.bindFragment(fragment, customView)
                        } else {
                            logger.logError(
                                "Unknown transform ${transform} and view ${customView} for preferred activity tracker "
                            )
                        }
                    }
                } else if (viewType == ViewType.HELP_AND_INFO.getProtoKey() ||
                    viewType == ViewType.FEATURE_SETUP.getProtoKey() ||
                    viewType == ViewType.AVAILABLE_ACCESSORIES.getProtoKey()
                ) {

                    if (BluetoothHelper.checkConnection(fragment)) {
                        // All three view types share this single navigation call, which receives
                        // the raw view type and attributes.
                        ViewCoordinatorUtility.navigateToView(viewType, viewAttrs, fragment)
                    }
                } else {
                    logger.logError("Do not know the custom view type ${viewAttrs}. cannot do any action.")
                }
            }
        }
    }
}
