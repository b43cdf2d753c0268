/*
 * Binds a view holding three MapTypeHelpButton children, looked up by id in the order dae, topo
 * active, topo. Only bind is provided, so the caller inflates the view. The root is kept as a
 * plain View with no cast, so its type is not checked.
 */
package app.binding;

import android.view.View;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ui.map.help.MapTypeHelpButton;

public final class MapTypeHelpButtonsBinding implements ViewBinding {
    public final View rootView;

    public final MapTypeHelpButton daeButton;

    public final MapTypeHelpButton topoActiveButton;

    public final MapTypeHelpButton topoButton;

    public MapTypeHelpButtonsBinding(View rootView, MapTypeHelpButton daeButton,
            MapTypeHelpButton topoActiveButton, MapTypeHelpButton topoButton) {
        this.rootView = rootView;
        this.daeButton = daeButton;
        this.topoActiveButton = topoActiveButton;
        this.topoButton = topoButton;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static MapTypeHelpButtonsBinding bind(View rootView) {
        int id;
        // The first null lookup breaks out with id still naming it. If all three are missing, only
        // daeButton's id is reported.
        missingId:
        {
            id = R.id.daeButton;
            // The cast fails with ClassCastException if the view with this id is of another type.
            MapTypeHelpButton daeButton = (MapTypeHelpButton) ViewBindings.findChildViewById(rootView, id);
            if (daeButton != null) {
                id = R.id.topoActiveButton;
                MapTypeHelpButton topoActiveButton = (MapTypeHelpButton) ViewBindings.findChildViewById(rootView, id);
                if (topoActiveButton != null) {
                    id = R.id.topoButton;
                    MapTypeHelpButton topoButton = (MapTypeHelpButton) ViewBindings.findChildViewById(rootView, id);
                    if (topoButton != null) {
                        return new MapTypeHelpButtonsBinding(rootView, daeButton, topoActiveButton, topoButton);
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
