/*
 * Wraps a layout made of a single Space view that serves only as the root, with no child views to
 * look up. inflate builds it detached, optionally adds it to parent, and bind casts it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;

public final class MapSettingsItemSpaceBinding implements ViewBinding {
    public final Space rootView;

    public MapSettingsItemSpaceBinding(Space rootView) {
        this.rootView = rootView;
    }

    @Override
    public Space getRoot() {
        return rootView;
    }

    public static MapSettingsItemSpaceBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View view = inflater.inflate(R.layout.map_settings_item_space, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Without this check a null would pass the cast and be stored as the root, since no child
     * lookup touches the view first.
     */
    public static MapSettingsItemSpaceBinding bind(View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        Space view = (Space) rootView;
        return new MapSettingsItemSpaceBinding(view);
    }
}
