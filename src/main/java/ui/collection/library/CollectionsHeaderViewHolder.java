/*
 * Holds the new-collection button of a collections header row; the constructor binds it through
 * ButterKnife and the getter returns it.
 */
package ui.collection.library;

import android.view.View;

import b1.e0.x.e;

import butterknife.BindView;
import butterknife.ButterKnife;

import h0.g;

import ui.collection.ExploreListIconButton;

@g
public final class CollectionsHeaderViewHolder extends e {

    @BindView public ExploreListIconButton newCollectionButton;

    public CollectionsHeaderViewHolder(View view) {
        super(view);
        // Runs CollectionsHeaderViewHolder_ViewBinding, which sets newCollectionButton before this
        // constructor returns.
        ButterKnife.bind(this, view);
    }

    public final ExploreListIconButton getNewCollectionButton() {
        return newCollectionButton;
    }
}
