/*
 * Holds the root view of the device_info_empty_section layout, which exposes no child views, so
 * binding needs only the root itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import com.garmin.android.apps.explore.R;

public final class DeviceInfoEmptySectionBinding implements ViewBinding {

    public final View rootView;

    public DeviceInfoEmptySectionBinding(View rootView) {
        this.rootView = rootView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static DeviceInfoEmptySectionBinding inflate(LayoutInflater inflater,
                                                        ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params without the root being attached; addView below
        // attaches it only when attachToParent is true.
        View root = inflater.inflate(R.layout.device_info_empty_section, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static DeviceInfoEmptySectionBinding bind(View rootView) {

        // This null check is the only validation bind does, since there are no children to look
        // up.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new DeviceInfoEmptySectionBinding(rootView);
    }
}
