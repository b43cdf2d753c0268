/*
 * Wraps a divider layout whose root is a single TextView used as both rootView and divider.
 * inflate loads R.layout.waypoint_symbol_category_divider detached, optionally adds it to parent,
 * and bind casts the root after a null check.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;

public final class RenbeDexCategoryDividerBinding implements ViewBinding {
    public final TextView rootView;

    public final TextView divider;

    public RenbeDexCategoryDividerBinding(TextView rootView, TextView divider) {
        this.rootView = rootView;
        this.divider = divider;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public static RenbeDexCategoryDividerBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(R.layout.waypoint_symbol_category_divider, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static RenbeDexCategoryDividerBinding bind(View rootView) {
        // Without this check a null root would pass the cast and be stored in both fields.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        TextView view = (TextView) rootView;
        return new RenbeDexCategoryDividerBinding(view,view);
    }
}
