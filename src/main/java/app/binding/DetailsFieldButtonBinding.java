/*
 * Wraps a layout whose root view is itself a Button, so there are no child lookups. bind only
 * casts the given view and stores it twice, once as root and once as button. inflate builds the
 * layout without attaching it, adds it to the parent if asked, then hands it to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;

public final class DetailsFieldButtonBinding implements ViewBinding {
    public final Button root;

    public final Button button;

    public DetailsFieldButtonBinding(Button root, Button button) {
        this.root = root;
        this.button = button;
    }

    @Override
    public Button getRoot() {
        return root;
    }

    public static DetailsFieldButtonBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws ClassCastException if the layout's root is not a Button; on success root
        // and button refer to the same object.
        Button button = (Button) rootView;
        return new DetailsFieldButtonBinding(button, button);
    }

    public static DetailsFieldButtonBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.details_field_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
