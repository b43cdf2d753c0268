/*
 * Binds a screen with a device RecyclerView and a toolbar under a ConstraintLayout root. There is
 * no inflate method, so bind takes a view inflated elsewhere. The root is also exposed as
 * contentLayout. bind checks the list, then the toolbar, and throws naming the first one absent.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DeviceListBinding2 implements ViewBinding {
    public final ConstraintLayout root;

    public final RecyclerView deviceList;

    /**
     * The same object as root, because bind passes the cast root view for both parameters.
     */
    public final ConstraintLayout contentLayout;

    public final Toolbar toolbar;

    public DeviceListBinding2(
            ConstraintLayout root,
            RecyclerView deviceList,
            ConstraintLayout contentLayout,
            Toolbar toolbar) {
        this.root = root;
        this.deviceList = deviceList;
        this.contentLayout = contentLayout;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static DeviceListBinding2 bind(View rootView) {
        int id;
        missingId: {
            id = R.id.device_list;
            RecyclerView deviceList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (deviceList != null) {
                // The cast runs only after the list is found, so a missing list is reported before
                // a wrong root type would be.
                ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
                id = R.id.titleToolbar;
                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                if (toolbar == null) {
                    break missingId;
                }

                return new DeviceListBinding2(
                        constraintLayout, deviceList, constraintLayout, toolbar);
            }
            // Only a failed list lookup leads here. A missing toolbar leaves the block through
            // break with id already set to the titleToolbar ID.
            id = R.id.device_list;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
