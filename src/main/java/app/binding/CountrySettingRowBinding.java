/*
 * Wraps a one-row layout whose root view is itself the TextView, so text and rootView are the same
 * object. inflate always builds with attach false, adds the view to parent by hand, then lets bind
 * cast and wrap it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;

public final class CountrySettingRowBinding implements ViewBinding {
    public final TextView rootView;

    public final TextView text;

    public CountrySettingRowBinding(TextView rootView, TextView text) {
        this.rootView = rootView;
        this.text = text;
    }

    @Override
    public TextView getRoot() {
        return rootView;
    }

    public static CountrySettingRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.country_setting_row, parent, false);
        // When attachToParent is true, parent must not be null, or addView throws.
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static CountrySettingRowBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Throws ClassCastException if the layout root is not a TextView.
        TextView view = (TextView) rootView;
        return new CountrySettingRowBinding(view,view);
    }
}
