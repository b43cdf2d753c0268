/*
 * Holds typed references to an installed-maps screen: a list, a navigation toolbar and a label for
 * when there are no maps. The caller passes an already inflated root to bind. bind looks up the
 * three children by id in a fixed order and throws a NullPointerException naming the first one
 * missing. Otherwise the constructor stores them and the ConstraintLayout root in final fields.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class InstalledMapsBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Bound from the id installed_maps_list.
     */
    @NonNull
    public final RecyclerView installedMapsList;

    @NonNull
    public final Toolbar navigationToolbar;

    /**
     * Bound from the id no_maps_label. It is a required view, so the layout must contain it even
     * when the list has items.
     */
    @NonNull
    public final TextView noMapsLabel;

    public InstalledMapsBinding(@NonNull ConstraintLayout rootView,
                                @NonNull RecyclerView installedMapsList,
                                @NonNull Toolbar navigationToolbar,
                                @NonNull TextView noMapsLabel) {
        this.rootLayout = rootView;
        this.installedMapsList = installedMapsList;
        this.navigationToolbar = navigationToolbar;
        this.noMapsLabel = noMapsLabel;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static InstalledMapsBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in the order list, toolbar, label. A failure breaks out with id naming
        // the view that was not found.
        missingId: {
            id = R.id.installed_maps_list;
            RecyclerView installedMapsList = ViewBindings.findChildViewById(rootView, id);
            if (installedMapsList == null) {
                break missingId;
            }

            id = R.id.navigationToolbar;
            Toolbar navigationToolbar = ViewBindings.findChildViewById(rootView, id);
            if (navigationToolbar == null) {
                break missingId;
            }

            id = R.id.no_maps_label;
            TextView noMapsLabel = ViewBindings.findChildViewById(rootView, id);
            if (noMapsLabel == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new InstalledMapsBinding((ConstraintLayout) rootView, installedMapsList,
                    navigationToolbar, noMapsLabel);
        }
        // getResourceName converts the failing id into a name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
