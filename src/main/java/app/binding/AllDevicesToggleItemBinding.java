/*
 * Wraps an inflated toggle list item so callers get its root layout and its button as typed fields
 * instead of searching by id. Either inflate builds the item from its layout resource and hands it
 * to bind, or a caller passes an existing view straight to bind. In both cases bind checks that
 * the button is present before the object is created.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;
import com.google.android.material.button.MaterialButton;

public final class AllDevicesToggleItemBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final MaterialButton allDevicesButton;

    public AllDevicesToggleItemBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull MaterialButton allDevicesButton) {
        this.root = rootView;
        this.allDevicesButton = allDevicesButton;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static AllDevicesToggleItemBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets the parent only for layout parameters and is told not to attach, so it
        // returns the item's own root. Attaching here would make it return the parent, which bind
        // could not use.
        View root = inflater.inflate(R.layout.all_devices_toggle_list_item, parent, false);
        if (attachToParent) {
            // Needs a non-null parent whenever attachToParent is true, or addView fails here.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AllDevicesToggleItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            id = R.id.allDevicesButton;
            MaterialButton allDevicesButton = ViewBindings.findChildViewById(rootView, id);
            if (allDevicesButton == null) {
                break missingId;
            }

            return new AllDevicesToggleItemBinding((ConstraintLayout) rootView, allDevicesButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
