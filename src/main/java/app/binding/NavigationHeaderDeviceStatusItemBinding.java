/*
 * Binds the device status cell of the navigation header: a ConstraintLayout root with status text,
 * an error icon, an arrow icon, a progress bar and a nested ConstraintLayout status indicator.
 * inflate builds it detached, attaches it by hand on request and calls bind. bind requires all
 * five children in a fixed order, builds the binding only when every one is found, and otherwise
 * throws with the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NavigationHeaderDeviceStatusItemBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final TextView deviceAndStatusText;

    public final AppCompatImageView errorIcon;

    public final AppCompatImageView iconArrow;

    public final ProgressBar progress;

    public final ConstraintLayout statusIndicatorView;

    public NavigationHeaderDeviceStatusItemBinding(ConstraintLayout rootView,
            TextView deviceAndStatusText, AppCompatImageView errorIcon,
            AppCompatImageView iconArrow, ProgressBar progress,
            ConstraintLayout statusIndicatorView) {
        this.rootView = rootView;
        this.deviceAndStatusText = deviceAndStatusText;
        this.errorIcon = errorIcon;
        this.iconArrow = iconArrow;
        this.progress = progress;
        this.statusIndicatorView = statusIndicatorView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static NavigationHeaderDeviceStatusItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // parent must be non-null whenever attachToParent is true, since addView below is called
        // on it.
        View view = inflater.inflate(R.layout.navigation_header_device_status_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static NavigationHeaderDeviceStatusItemBinding bind(View rootView) {
        int id;
        // Five nested checks each overwrite id before searching. For example, if the text and
        // error icon are found but the arrow is not, the break leaves id as
        // R.id.navigationIconArrow, and the progress bar and indicator are never searched.
        missingId:
        {
            id = R.id.navigationDeviceAndStatusText;
            TextView deviceAndStatusText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (deviceAndStatusText != null) {
                id = R.id.navigationErrorIcon;
                AppCompatImageView errorIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                if (errorIcon != null) {
                    id = R.id.navigationIconArrow;
                    AppCompatImageView iconArrow = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                    if (iconArrow != null) {
                        id = R.id.navigationProgress;
                        ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                        if (progress != null) {
                            id = R.id.navigationStatusIndicatorView;
                            // statusIndicatorView is a separate ConstraintLayout found by id, not
                            // the root, so it needs its own cast.
                            ConstraintLayout statusIndicatorView = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
                            if (statusIndicatorView != null) {
                                // Arguments must follow the constructor order: text, error icon,
                                // arrow, progress, indicator. The two AppCompatImageView arguments
                                // share a type, so swapping them would still compile.
                                return new NavigationHeaderDeviceStatusItemBinding((ConstraintLayout) rootView, deviceAndStatusText, errorIcon, iconArrow, progress, statusIndicatorView);
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
