/*
 * Binds the device setup layout. inflate loads device_setup_activity and passes the root to bind.
 * bind finds the toolbar and the no-internet-connection container by id, then wraps the container
 * in a nested DeviceListDialogBinding. If a lookup fails, binding stops with a
 * NullPointerException that names the id; otherwise the constructor stores the three references in
 * final fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

/**
 * A view binding class for device_setup_activity.xml
 */
public final class DeviceSetupBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final Toolbar navigationToolbar;

    /**
     * This holds a binding for an included layout, not a plain view, so callers reach that
     * layout's children through it.
     */
    @NonNull
    public final DeviceListDialogBinding noInternetConnection;

    public DeviceSetupBinding(@NonNull ConstraintLayout rootView,
                              @NonNull Toolbar navigationToolbar,
                              @NonNull DeviceListDialogBinding noInternetConnection) {
        this.rootLayout = rootView;
        this.navigationToolbar = navigationToolbar;
        this.noInternetConnection = noInternetConnection;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static DeviceSetupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DeviceSetupBinding inflate(@NonNull LayoutInflater inflater,
                                             @Nullable ViewGroup parent,
                                             boolean attachToParent) {
        // The parent only supplies layout params; attaching happens below and only when
        // attachToParent is true, in which case parent must be non-null.
        View rootView = inflater.inflate(R.layout.device_setup_activity, parent, false);
        if (attachToParent) parent.addView(rootView);
        return bind(rootView);
    }

    @NonNull
    public static DeviceSetupBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.navigationToolbar;
            Toolbar navigationToolbar = ViewBindings.findChildViewById(rootView, id);
            if (navigationToolbar == null) {
                break missingId;
            }

            id = R.id.no_internet_connection_layout;
            // The container is fetched as a plain View because it is wrapped in its own binding
            // rather than used directly.
            View noInternetConnectionView = ViewBindings.findChildViewById(rootView, id);
            if (noInternetConnectionView == null) {
                break missingId;
            }
            // DeviceListDialogBinding.bind does its own child lookups on the container before this
            // binding is built, and it fails there if the included layout lacks one of its views.
            DeviceListDialogBinding binding_noInternetConnection =
                    DeviceListDialogBinding.bind(noInternetConnectionView);

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new DeviceSetupBinding((ConstraintLayout) rootView, navigationToolbar,
                    binding_noInternetConnection);
        }
        // id still holds the last id searched, which is the one whose lookup came back null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
