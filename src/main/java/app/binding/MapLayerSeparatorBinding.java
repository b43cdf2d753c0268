/*
 * Wraps a layout that has no named children, only a root view of any View type. inflate creates it
 * and bind wraps an existing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garmin.android.apps.explore.R;

public final class MapLayerSeparatorBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    public MapLayerSeparatorBinding(@NonNull View rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }

    @NonNull
    public static MapLayerSeparatorBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only; adding the view to parent happens below and
        // needs a non-null parent.
        View root = inflater.inflate(R.layout.map_layer_separator, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MapLayerSeparatorBinding bind(@NonNull View rootView) {
        // This is the only check in bind, since nothing is looked up or cast.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new MapLayerSeparatorBinding(rootView);
    }
}
