/*
 * Binds a screen that combines a status banner, a RecyclerView, a CoordinatorLayout and a toolbar
 * under a ConstraintLayout root. bind looks these up in that order and binds the banner's subtree
 * through StatusBannerBinding as soon as it is found. It returns only when all four are present;
 * otherwise it throws with the first missing ID. There is no inflate method, so the layout is
 * inflated elsewhere.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DeviceStatusListBinding implements ViewBinding {
    public final ConstraintLayout root;

    /**
     * A nested binding built from the banner child, so the banner's own views are reached through
     * this object rather than through fields here.
     */
    public final StatusBannerBinding deviceStatusBanner;

    public final RecyclerView list;

    public final CoordinatorLayout snackbarContainer;

    public final Toolbar titleToolbar;

    public DeviceStatusListBinding(
            ConstraintLayout root,
            StatusBannerBinding deviceStatusBanner,
            RecyclerView list,
            CoordinatorLayout snackbarContainer,
            Toolbar titleToolbar) {
        this.root = root;
        this.deviceStatusBanner = deviceStatusBanner;
        this.list = list;
        this.snackbarContainer = snackbarContainer;
        this.titleToolbar = titleToolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static DeviceStatusListBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.deviceStatusBanner;
            View deviceStatusBanner = ViewBindings.findChildViewById(rootView, id);
            if (deviceStatusBanner != null) {
                // Runs before list, snackbarContainer and titleToolbar are checked. Any exception
                // from StatusBannerBinding.bind therefore comes before a later missing view is
                // reported.
                StatusBannerBinding binding_deviceStatusBanner =
                        StatusBannerBinding.bind(deviceStatusBanner);
                id = R.id.list;
                RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                if (list == null) {
                    break missingId;
                }
                id = R.id.snackbarContainer;
                // A view with this ID but another type fails the cast with ClassCastException
                // instead of the missing-view exception.
                CoordinatorLayout snackbarContainer = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
                if (snackbarContainer == null) {
                    break missingId;
                }
                id = R.id.titleToolbar;
                Toolbar titleToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                if (titleToolbar == null) {
                    break missingId;
                }

                return new DeviceStatusListBinding(
                        (ConstraintLayout) rootView,
                        binding_deviceStatusBanner,
                        list,
                        snackbarContainer,
                        titleToolbar);
            }
            // Reached only when the banner is absent. A missing later view leaves the block
            // through break with its own ID already in id.
            id = R.id.deviceStatusBanner;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
