/*
 * Binds a map layer row: a radio button, a layer name text and a magnet icon inside a
 * ConstraintLayout root. inflate builds the row from its layout and passes it to bind, or bind is
 * called on an existing row. bind checks the three children in order and throws on the first one
 * that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class MapTypeCourseCreatorBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    /**
     * Refers to the same object as root, since both fields are set from the one view passed to
     * bind.
     */
    @NonNull
    public final ConstraintLayout layout;

    @NonNull
    public final AppCompatRadioButton checkBox;

    @NonNull
    public final AppCompatTextView layerName;

    @NonNull
    public final AppCompatImageView magnetIcon;

    public MapTypeCourseCreatorBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ConstraintLayout layout,
            @NonNull AppCompatRadioButton checkBox,
            @NonNull AppCompatTextView layerName,
            @NonNull AppCompatImageView magnetIcon) {
        this.root = rootView;
        this.layout = layout;
        this.checkBox = checkBox;
        this.layerName = layerName;
        this.magnetIcon = magnetIcon;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static MapTypeCourseCreatorBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.map_type_course_creator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MapTypeCourseCreatorBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            // The cast comes before any lookup and is not tied to an id. A root of the wrong type
            // therefore throws ClassCastException rather than the missing-view error below.
            ConstraintLayout layout = (ConstraintLayout) rootView;

            // The lookup's result is cast to AppCompatRadioButton, so the view carrying this id
            // must be one, whatever the field is called.
            id = R.id.checkBox;
            AppCompatRadioButton checkBox = ViewBindings.findChildViewById(rootView, id);
            if (checkBox == null) {
                break missingId;
            }

            id = R.id.layerName;
            AppCompatTextView layerName = ViewBindings.findChildViewById(rootView, id);
            if (layerName == null) {
                break missingId;
            }

            id = R.id.magnetIcon;
            AppCompatImageView magnetIcon = ViewBindings.findChildViewById(rootView, id);
            if (magnetIcon == null) {
                break missingId;
            }

            // The root view is passed twice, once as root and once as layout.
            return new MapTypeCourseCreatorBinding((ConstraintLayout) rootView, layout, checkBox,
                    layerName, magnetIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
