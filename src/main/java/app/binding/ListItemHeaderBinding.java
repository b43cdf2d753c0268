/*
 * Wraps a header list item whose whole layout is one TextView, exposing it both as the root and as
 * text. inflate creates it from the layout resource, and bind only checks and casts the view it is
 * given.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garmin.android.apps.explore.R;

public final class ListItemHeaderBinding implements ViewBinding {

    @NonNull
    public final TextView root;

    @NonNull
    public final TextView text;

    public ListItemHeaderBinding(
            @NonNull TextView rootView,
            @NonNull TextView text) {
        this.root = rootView;
        this.text = text;
    }

    @NonNull
    @Override
    public TextView getRoot() {
        return root;
    }

    @NonNull
    public static ListItemHeaderBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.list_item_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListItemHeaderBinding bind(@NonNull View rootView) {
        // Checked by hand because @NonNull is not enforced at run time. A null root fails here
        // with the message rootView.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // There is no child lookup: the root itself is the text view, so root and text always
        // refer to the same object. A root that is not a TextView throws ClassCastException.
        TextView text = (TextView) rootView;
        return new ListItemHeaderBinding((TextView) rootView, text);
    }
}
