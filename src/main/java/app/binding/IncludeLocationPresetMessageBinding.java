/*
 * Binds the include_location_preset_message_layout view tree, giving callers its label text and
 * its location image button. inflate creates the tree and passes it to bind. bind looks up the
 * label and then the switch by ID, and returns a binding only when both exist.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class IncludeLocationPresetMessageBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final TextView label;

    public final AppCompatImageButton locationSwitch;

    public IncludeLocationPresetMessageBinding(ConstraintLayout rootView, TextView label,
                                               AppCompatImageButton locationSwitch) {
        this.rootView = rootView;
        this.label = label;
        this.locationSwitch = locationSwitch;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static IncludeLocationPresetMessageBinding inflate(LayoutInflater inflater,
                                                              ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.include_location_preset_message_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IncludeLocationPresetMessageBinding bind(View rootView) {

        int id;
        // On a missing child, break leaves id set to that child's ID. The label is checked first,
        // so if both are missing the message names label.
        missingId:
        {
            id = R.id.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }

            id = R.id.locationSwitch;
            AppCompatImageButton locationSwitch = ViewBindings.findChildViewById(rootView, id);
            if (locationSwitch == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only here, after both lookups succeed, so a
            // root of another type throws ClassCastException rather than the missing-view
            // exception.
            return new IncludeLocationPresetMessageBinding((ConstraintLayout) rootView, label, locationSwitch);
        }
        // Converts the failing ID to its resource name so the NullPointerException message
        // identifies the absent view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
