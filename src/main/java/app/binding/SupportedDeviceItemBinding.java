/*
 * Binds a supported device row: a device image and a name inside a ConstraintLayout. inflate
 * builds the row and calls bind. bind finds both children by id and throws, naming the first one
 * that is absent, so any binding it returns holds non-null views.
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
 * Binding class for supported_device_item.xml layout resource
 */
public final class SupportedDeviceItemBinding implements ViewBinding {
    
    @NonNull
    public final ConstraintLayout root;
    
    @NonNull
    public final AppCompatImageView deviceImage;
    
    @NonNull
    public final TextView deviceName;
    
    public SupportedDeviceItemBinding(@NonNull ConstraintLayout root,
            @NonNull AppCompatImageView deviceImage, @NonNull TextView deviceName) {
        this.root = root;
        this.deviceImage = deviceImage;
        this.deviceName = deviceName;
    }
    
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
    
    /**
     * The image is looked up first, then the name, with the root cast last. A non-ConstraintLayout
     * root therefore throws ClassCastException only after both children are found.
     */
    @NonNull
    public static SupportedDeviceItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.deviceImage;
            AppCompatImageView deviceImage = ViewBindings.findChildViewById(rootView, id);
            if (deviceImage == null) {
                break missingId;
            }
            
            id = R.id.deviceName;
            TextView deviceName = ViewBindings.findChildViewById(rootView, id);
            if (deviceName == null) {
                break missingId;
            }
            
            return new SupportedDeviceItemBinding((ConstraintLayout) rootView, deviceImage,
                    deviceName);
        }
        // id still holds the lookup that failed, so the exception names that view's resource and
        // not the other.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    
    /**
     * Inflates detached so the parent supplies layout params, then attaches when attachToParent is
     * true; that path needs a non-null parent, or addView throws.
     */
    @NonNull
    public static SupportedDeviceItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.supported_device_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
