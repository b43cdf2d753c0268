/*
 * Binds a layout whose top view is a Button, so bind just casts the given view and stores it as
 * both root and button. inflate creates the layout unattached, adds it to parent on request, then
 * reuses bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;

public final class MapPickItemButtonBinding implements ViewBinding {
    public final Button root;

    public final Button button;

    public MapPickItemButtonBinding(Button root, Button button) {
        this.root = root;
        this.button = button;
    }

    @Override
    public Button getRoot() {
        return root;
    }

    public static MapPickItemButtonBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws ClassCastException if the inflated root is not a Button; after it
        // succeeds, both fields point to the same object.
        Button button = (Button) rootView;
        return new MapPickItemButtonBinding(button, button);
    }

    public static MapPickItemButtonBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.map_pick_item_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
