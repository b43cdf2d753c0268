/*
 * Wraps the country settings layout, whose root is a FrameLayout that also fills the container
 * field. Callers either use one of the two inflate methods or pass an already inflated view to
 * bind, and every path ends in bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;

public final class ActivityCountrySettingsBinding implements ViewBinding {
    public final FrameLayout rootView;

    public final FrameLayout container;

    public ActivityCountrySettingsBinding(FrameLayout rootView, FrameLayout container) {
        this.rootView = rootView;
        this.container = container;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ActivityCountrySettingsBinding inflate(LayoutInflater inflater) {
        // Passes a null parent with attach false, so the view comes back detached and has no
        // parent.
        return inflate(inflater, null, false);
    }

    public static ActivityCountrySettingsBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.activity_country_settings, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ActivityCountrySettingsBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // Both fields get this one FrameLayout. A root of any other type throws ClassCastException
        // here.
        FrameLayout view = (FrameLayout) rootView;
        return new ActivityCountrySettingsBinding(view,view);
    }
}
