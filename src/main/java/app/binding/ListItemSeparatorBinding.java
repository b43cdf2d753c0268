/*
 * Binds a layout that is a single view with no children to look up, so bind only checks for null
 * and stores that view as root. inflate creates it unattached, optionally adds it to parent, and
 * reuses bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;

public final class ListItemSeparatorBinding implements ViewBinding {
    public final View root;

    public ListItemSeparatorBinding(View root) {
        this.root = root;
    }

    @Override
    public View getRoot() {
        return root;
    }

    public static ListItemSeparatorBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // There is no cast, so any View type is accepted as the root.
        return new ListItemSeparatorBinding(rootView);
    }

    public static ListItemSeparatorBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // With false, parent supplies layout parameters only; the view is added to parent
        // explicitly, and only when attachToParent is true.
        View root = inflater.inflate(R.layout.list_item_separator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
