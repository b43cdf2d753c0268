/*
 * Fills the five SelectWaypointViewHolder fields from the given root view by id, casting each to
 * the type its field is declared with. unbind leaves the fields set.
 */
package ui.collection.collectionitems;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class SelectWaypointViewHolder_ViewBinding implements Unbinder {

  public SelectWaypointViewHolder_ViewBinding(SelectWaypointViewHolder target, View view) {
    // Utils.findRequiredViewAsType fails with the quoted field description if the id is missing
    // from the view or refers to a view of another type, so the layout must contain all five ids.
    target.toolbar = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.emptyCollectionGroup = Utils.findRequiredViewAsType(view, R.id.emptyCollectionGroup, "field 'emptyCollectionGroup'", Group.class);
    target.emptyCollectionTitle = Utils.findRequiredViewAsType(view, R.id.emptyCollectionTitle, "field 'emptyCollectionTitle'", TextView.class);
    target.emptyCollectionSubtitle = Utils.findRequiredViewAsType(view, R.id.emptyCollectionSubtitle, "field 'emptyCollectionSubtitle'", TextView.class);
    target.collectionItems = Utils.findRequiredViewAsType(view, R.id.collectionItems, "field 'collectionItems'", RecyclerView.class);
  }

  public void unbind() {
  }
}
