/*
 * Wraps an inflated LinearLayout and exposes its two required buttons as final fields, so callers
 * reach them without repeated lookups. bind finds both buttons by id, then casts the root, and
 * throws if either button is absent, so a binding it returns never holds a null button.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garmin.android.apps.explore.R;

/**
 * View binding for the device pairing buttons.
 */
public final class DevicePairingBinding implements androidx.viewbinding.ViewBinding {

    /**
     * The view passed to bind; getRoot returns it typed as LinearLayout rather than View.
     */
    public final LinearLayout rootView;
    public final Button compatibleDeviceListButton;
    public final Button pairDeviceButton;

    public DevicePairingBinding(LinearLayout rootView,
                                Button compatibleDeviceListButton,
                                Button pairDeviceButton) {
        this.rootView = rootView;
        this.compatibleDeviceListButton = compatibleDeviceListButton;
        this.pairDeviceButton = pairDeviceButton;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Bind the view to a binding.
     *
     * @param rootView Root view of the layout to bind.
     * @return A new binding.
     */
    public static DevicePairingBinding bind(View rootView) {
        // id holds the last id tried, so when a lookup fails the message below names that view;
        // pair_device_button is never searched if the first button is missing.
        int id;
        id = R.id.compatible_device_list_button;
        Button compatibleDeviceListButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (compatibleDeviceListButton != null) {
            id = R.id.pair_device_button;
            Button pairDeviceButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (pairDeviceButton != null) {
                return new DevicePairingBinding((LinearLayout) rootView, compatibleDeviceListButton, pairDeviceButton);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
