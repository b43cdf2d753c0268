/*
 * Binds a screen made of a message text, an image and an embedded pairing-buttons layout under a
 * ConstraintLayout root. inflate creates it and calls bind. bind finds the buttons container first
 * and wraps it in its own DevicePairingBinding, then checks the message and the image, failing on
 * the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class NoDevicesBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    /**
     * Held as a nested binding built from the buttons container, not as the container view.
     */
    @NonNull
    public final DevicePairingBinding buttons;

    @NonNull
    public final TextView message;

    @NonNull
    public final ImageView noDevicePlaceholderImage;

    public NoDevicesBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull DevicePairingBinding buttons,
            @NonNull TextView message,
            @NonNull ImageView noDevicePlaceholderImage) {
        this.root = rootView;
        this.buttons = buttons;
        this.message = message;
        this.noDevicePlaceholderImage = noDevicePlaceholderImage;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static NoDevicesBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.devices_no_devices, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NoDevicesBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.buttons;
            View buttons = ViewBindings.findChildViewById(rootView, id);
            if (buttons == null) {
                break missingId;
            }
            // The nested bind runs before the message and image are checked. If it throws, that
            // exception propagates and this method reports nothing about the later ids.
            DevicePairingBinding binding_buttons = DevicePairingBinding.bind(buttons);

            // The message id comes from a different R class than the other ids, but it is found
            // the same way.
            id = com.garmin.android.gncs.R.id.message;
            TextView message = ViewBindings.findChildViewById(rootView, id);
            if (message == null) {
                break missingId;
            }

            // The field name and this id differ. The field holds whatever view carries this id.
            id = R.id.no_device_placeholder_image_tent;
            ImageView noDevicePlaceholderImage = ViewBindings.findChildViewById(rootView, id);
            if (noDevicePlaceholderImage == null) {
                break missingId;
            }

            return new NoDevicesBinding((ConstraintLayout) rootView, binding_buttons, message,
                    noDevicePlaceholderImage);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
