/*
 * Gives typed access to a LinearLayout with a title, a body text and a skip button. inflate builds
 * the device_sync_status layout and calls bind. bind looks up the children under the root in a
 * fixed order and throws an exception naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class DeviceSyncStatusBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final TextView bodyTextView;
    @NonNull
    public final Button skipButton;
    /**
     * Same object as rootView: the root itself is exposed under this second name.
     */
    @NonNull
    public final LinearLayout statusLayout;
    @NonNull
    public final TextView titleTextView;

    public DeviceSyncStatusBinding(@NonNull LinearLayout rootView,
            @NonNull TextView bodyTextView, @NonNull Button skipButton,
            @NonNull LinearLayout statusLayout, @NonNull TextView titleTextView) {
        this.rootView = rootView;
        this.bodyTextView = bodyTextView;
        this.skipButton = skipButton;
        this.statusLayout = statusLayout;
        this.titleTextView = titleTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DeviceSyncStatusBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only for layout params. The root is added to parent by hand, and
        // only when attachToParent is true, so parent may be null only when that flag is false.
        View root = inflater.inflate(R.layout.device_sync_status, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DeviceSyncStatusBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing required view.
        int id;
        missingId: {
            id = R.id.bodyTextView;
            TextView bodyTextView = ViewBindings.findChildViewById(rootView, id);
            if (bodyTextView == null) {
                break missingId;
            }

            id = R.id.skipButton;
            Button skipButton = ViewBindings.findChildViewById(rootView, id);
            if (skipButton == null) {
                break missingId;
            }

            // Taken by casting the root rather than by lookup, so this step never breaks out; a
            // root that is not a LinearLayout throws ClassCastException here.
            LinearLayout statusLayout = (LinearLayout) rootView;

            id = R.id.titleTextView;
            TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
            if (titleTextView == null) {
                break missingId;
            }

            return new DeviceSyncStatusBinding((LinearLayout) rootView, bodyTextView, skipButton,
                    statusLayout, titleTextView);
        }
        // id holds the last id assigned, so if titleTextView is the only absent view, the message
        // names titleTextView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
