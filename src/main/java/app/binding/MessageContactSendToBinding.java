/*
 * Binds a layout made of a single TextView. bind checks for null and casts the given view, and
 * inflate creates the layout unattached, adds it to parent if asked, then reuses bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;

public final class MessageContactSendToBinding implements ViewBinding {
    public final TextView root;

    public MessageContactSendToBinding(TextView root) {
        this.root = root;
    }

    @Override
    public TextView getRoot() {
        return root;
    }

    public static MessageContactSendToBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws ClassCastException if the view is not a TextView; no children are looked
        // up.
        return new MessageContactSendToBinding((TextView) rootView);
    }

    public static MessageContactSendToBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // parent lends layout parameters only; adding to it happens separately, and only when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.message_contact_send_to, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
