/*
 * Fills the toolbar and collection list of ActiveCollectionListFragmentViewHolder from their ids
 * in the given view, and each lookup requires the view to exist with the matching type. unbind is
 * empty, so the holder keeps both views after it is called.
 */
package ui.devices.activecollection;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class ActiveCollectionListFragmentViewHolder_ViewBinding implements Unbinder {
    public ActiveCollectionListFragmentViewHolder_ViewBinding(ActiveCollectionListFragmentViewHolder activeCollectionListFragmentViewHolder, View view) {
        activeCollectionListFragmentViewHolder.toolbar = Utils.findRequiredViewAsType(view, R.id.activeCollectionToolbar, "field 'toolbar'", Toolbar.class);
        activeCollectionListFragmentViewHolder.collectionList = Utils.findRequiredViewAsType(view, R.id.collectionList, "field 'collectionList'", RecyclerView.class);
    }

    public void unbind() {
    }
}
