/*
 * Holds the toolbar and collection RecyclerView of the active-collection list screen, both filled
 * by ButterKnife.bind in the constructor. Unlike the row holders, it is a plain object rather than
 * a RecyclerView.ViewHolder and keeps no reference to the root view. Each getter throws
 * NullPointerException if its field was never bound.
 */
package ui.devices.activecollection;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.explore.R;
import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.annotation.Keep;

@Keep
public final class ActiveCollectionListFragmentViewHolder {
    @BindView(R.id.collectionList)
    public RecyclerView collectionList;
    @BindView(R.id.activeCollectionToolbar)
    public Toolbar toolbar;

    public ActiveCollectionListFragmentViewHolder(View view) {
        ButterKnife.bind(this, view);
    }

    public final RecyclerView getCollectionList() {
        RecyclerView recyclerView = this.collectionList;
        if (recyclerView != null) {
            return recyclerView;
        }
        throw null;
    }

    public final Toolbar getToolbar() {
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            return toolbar;
        }
        throw null;
    }
}
