/*
 * Binds a layout whose root is a RecyclerView, exposed as both root and list. inflate builds it
 * and passes the root to bind, which checks for null and casts. No children are looked up.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;

public final class SmartReplyListBinding implements ViewBinding {
    /**
     * The same object as list, because bind passes one RecyclerView for both.
     */
    public final RecyclerView root;

    public final RecyclerView list;

    public SmartReplyListBinding(RecyclerView root, RecyclerView list) {
        this.root = root;
        this.list = list;
    }

    @Override
    public RecyclerView getRoot() {
        return root;
    }

    public static SmartReplyListBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the RecyclerView itself is returned, not parent.
        View root = inflater.inflate(R.layout.quick_text_smart_reply_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SmartReplyListBinding bind(View rootView) {
        // A null root throws at once with the parameter name as the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a RecyclerView throws ClassCastException here.
        RecyclerView recyclerView = (RecyclerView) rootView;

        return new SmartReplyListBinding(recyclerView, recyclerView);
    }
}
