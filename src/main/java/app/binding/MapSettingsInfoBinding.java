/*
 * Binds a layout whose root is a single TextView, exposed both as root and as text. No children
 * are looked up, so the only checks are a null test and the cast.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;

public final class MapSettingsInfoBinding implements ViewBinding {
    /**
     * The same object as text, because bind passes one TextView for both.
     */
    public final TextView root;

    public final TextView text;

    public MapSettingsInfoBinding(TextView root, TextView text) {
        this.root = root;
        this.text = text;
    }

    @Override
    public TextView getRoot() {
        return root;
    }

    public static MapSettingsInfoBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.map_settings_item_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static MapSettingsInfoBinding bind(View rootView) {
        // A null root throws at once, with the parameter name as the message.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // A root that is not a TextView throws ClassCastException here.
        TextView textView = (TextView) rootView;

        return new MapSettingsInfoBinding(textView, textView);
    }
}
