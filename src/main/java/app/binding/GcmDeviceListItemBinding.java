/*
 * Binds a device list row that shows an image with a placeholder view, a name, a description, a
 * status icon and a chevron inside a ConstraintLayout. inflate builds the row and calls bind. bind
 * finds the six children by id in a fixed order and throws on the first one that is missing. The
 * placeholder is held as a plain View, so any view type with that id is accepted.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

/**
 * Binding class for gcm_device_list_item.xml layout resource
 */
public final class GcmDeviceListItemBinding implements ViewBinding {
    
    @NonNull
    public final ConstraintLayout root;
    
    @NonNull
    public final AppCompatImageView chevron;
    
    @NonNull
    public final TextView deviceDescription;
    
    @NonNull
    public final AppCompatImageView deviceImage;
    
    @NonNull
    public final View deviceImagePlaceholder;
    
    @NonNull
    public final TextView deviceName;
    
    @NonNull
    public final AppCompatImageView deviceStatus;
    
    /**
     * Keeps the references exactly as passed; the fields are final, so the binding never swaps
     * them.
     */
    public GcmDeviceListItemBinding(@NonNull ConstraintLayout root,
            @NonNull AppCompatImageView chevron, @NonNull TextView deviceDescription,
            @NonNull AppCompatImageView deviceImage, @NonNull View deviceImagePlaceholder,
            @NonNull TextView deviceName, @NonNull AppCompatImageView deviceStatus) {
        this.root = root;
        this.chevron = chevron;
        this.deviceDescription = deviceDescription;
        this.deviceImage = deviceImage;
        this.deviceImagePlaceholder = deviceImagePlaceholder;
        this.deviceName = deviceName;
        this.deviceStatus = deviceStatus;
    }
    
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
    
    /**
     * Lookups run chevron, description, image, placeholder, name, status. For example, if the
     * layout lacked both the image and the name, the exception would name only the image id,
     * because lookup stops there.
     */
    @NonNull
    public static GcmDeviceListItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.chevron;
            AppCompatImageView chevron = ViewBindings.findChildViewById(rootView, id);
            if (chevron == null) {
                break missingId;
            }
            
            id = R.id.device_description;
            TextView deviceDescription = ViewBindings.findChildViewById(rootView, id);
            if (deviceDescription == null) {
                break missingId;
            }
            
            id = R.id.deviceImage;
            AppCompatImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
            if (deviceImage == null) {
                break missingId;
            }
            
            // The placeholder is found as a plain View, so the assignment accepts any view type
            // carrying this id.
            id = R.id.deviceImagePlaceholder;
            View deviceImagePlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (deviceImagePlaceholder == null) {
                break missingId;
            }
            
            id = R.id.deviceName;
            TextView deviceName = ViewBindings.findChildViewById(rootView, id);
            if (deviceName == null) {
                break missingId;
            }
            
            id = R.id.deviceStatus;
            AppCompatImageView deviceStatus = ViewBindings.findChildViewById(rootView, id);
            if (deviceStatus == null) {
                break missingId;
            }
            
            // rootView becomes root through a cast, so a root that is not a ConstraintLayout
            // throws ClassCastException here, only after all six lookups have passed.
            return new GcmDeviceListItemBinding((ConstraintLayout) rootView, chevron,
                    deviceDescription, deviceImage, deviceImagePlaceholder, deviceName,
                    deviceStatus);
        }
        // id still holds the failing lookup's id, and its resource name goes into the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    
    /**
     * Inflates with the parent for layout params but without attaching, then adds the row only if
     * attachToParent is true; in that case parent must not be null.
     */
    @NonNull
    public static GcmDeviceListItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.gcm_device_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
