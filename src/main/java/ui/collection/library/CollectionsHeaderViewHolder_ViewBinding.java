/*
 * Sets the single newCollectionButton field of a CollectionsHeaderViewHolder from the result of
 * a.c, called on the row's root view.
 */
package ui.collection.library;

import android.view.View;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import p.b.a;

import ui.collection.ExploreListIconButton;

public final class CollectionsHeaderViewHolder_ViewBinding implements Unbinder {
    public CollectionsHeaderViewHolder_ViewBinding(CollectionsHeaderViewHolder target, View source) {
        target.newCollectionButton = a.c(source, R.id.newCollectionButton, "field 'newCollectionButton'", ExploreListIconButton.class);
    }

    /**
     * No target is stored, so unbind cannot reach the field and leaves it set.
     */
    @Override
    public void unbind() {
    }
}
