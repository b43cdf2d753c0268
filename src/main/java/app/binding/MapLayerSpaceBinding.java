/*
 * Wraps a layout whose root view has no named children, so the binding holds only that root, which
 * can be any View type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garmin.android.apps.explore.R;

public final class MapLayerSpaceBinding implements ViewBinding {

    @NonNull
    public final View root;

    public MapLayerSpaceBinding(@NonNull View rootView) {
        this.root = rootView;
    }

    @NonNull
    @Override
    public View getRoot() {
        return root;
    }

    @NonNull
    public static MapLayerSpaceBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating without attaching makes the inflater return the new view itself. Attaching is
        // done separately and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.map_layer_space, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MapLayerSpaceBinding bind(@NonNull View rootView) {
        // With no children to look up, this null test is the only check bind makes.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        return new MapLayerSpaceBinding(rootView);
    }
}
