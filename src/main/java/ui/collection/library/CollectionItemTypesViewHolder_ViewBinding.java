/*
 * Assigns the seven view fields of a CollectionItemTypesViewHolder from the row's root view. Each
 * lookup uses Utils.findRequiredViewAsType with the view id, a field label for its error message
 * and the expected type; the lookup throws when the id is absent or the view has another type.
 */
package ui.collection.library;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

import ui.collection.ExploreListIconButton;

public final class CollectionItemTypesViewHolder_ViewBinding implements Unbinder {
    public CollectionItemTypesViewHolder_ViewBinding(CollectionItemTypesViewHolder target, View source) {
        // Each assignment stands alone, so the first missing id stops the constructor and leaves
        // the later fields unset.
        target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
        target.waypointsButton = Utils.findRequiredViewAsType(source, R.id.waypointsButton, "field 'waypointsButton'", ExploreListIconButton.class);
        target.tracksButton = Utils.findRequiredViewAsType(source, R.id.tracksButton, "field 'tracksButton'", ExploreListIconButton.class);
        target.routesButton = Utils.findRequiredViewAsType(source, R.id.routesButton, "field 'routesButton'", ExploreListIconButton.class);
        target.activitiesButton = Utils.findRequiredViewAsType(source, R.id.activitiesButton, "field 'activitiesButton'", ExploreListIconButton.class);
        target.unorganizedButton = Utils.findRequiredViewAsType(source, R.id.unorganizedButton, "field 'unorganizedButton'", ExploreListIconButton.class);
        target.allButton = Utils.findRequiredViewAsType(source, R.id.allButton, "field 'allButton'", ExploreListIconButton.class);
    }

    /**
     * No target is stored, so unbind has nothing to release and the holder keeps its view
     * references.
     */
    @Override
    public void unbind() {
    }
}
