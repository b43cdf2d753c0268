/*
 * Gathers a screen's views: a toolbar, a collection item list, and a group with title and subtitle
 * text views for an empty collection. ButterKnife binds them from a root view in the constructor,
 * and each is exposed through a getter.
 */
package ui.collection.collectionitems;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

import h0.g;

@g
public final class SelectWaypointViewHolder {

    @BindView(R.id.toolbar) public Toolbar toolbar;
    /**
     * The fields are public so the binding code can assign them. They stay null until the
     * constructor's bind call.
     */
    @BindView(R.id.emptyCollectionGroup) public Group emptyCollectionGroup;
    @BindView(R.id.emptyCollectionTitle) public TextView emptyCollectionTitle;
    @BindView(R.id.emptyCollectionSubtitle) public TextView emptyCollectionSubtitle;
    @BindView(R.id.collectionItems) public RecyclerView collectionItems;

    public SelectWaypointViewHolder(View view) {
        ButterKnife.bind(this, view);
    }

    public final Toolbar getToolbar() {
        return toolbar;
    }

    public final Group getEmptyCollectionGroup() {
        return emptyCollectionGroup;
    }

    public final TextView getEmptyCollectionTitle() {
        return emptyCollectionTitle;
    }

    public final TextView getEmptyCollectionSubtitle() {
        return emptyCollectionSubtitle;
    }

    public final RecyclerView getCollectionItems() {
        return collectionItems;
    }
}
