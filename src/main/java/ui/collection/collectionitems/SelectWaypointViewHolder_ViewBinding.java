package ui.collection.collectionitems;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import p.b.a;

public final class SelectWaypointViewHolder_ViewBinding implements Unbinder {

  /**
   * All five fields are assigned directly, so they must stay non-private and keep the types
   * declared on the holder.
   */
  public SelectWaypointViewHolder_ViewBinding(SelectWaypointViewHolder target, View view) {
    target.toolbar = a.c(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.emptyCollectionGroup = a.c(view, R.id.emptyCollectionGroup, "field 'emptyCollectionGroup'", Group.class);
    target.emptyCollectionTitle = a.c(view, R.id.emptyCollectionTitle, "field 'emptyCollectionTitle'", TextView.class);
    target.emptyCollectionSubtitle = a.c(view, R.id.emptyCollectionSubtitle, "field 'emptyCollectionSubtitle'", TextView.class);
    target.collectionItems = a.c(view, R.id.collectionItems, "field 'collectionItems'", RecyclerView.class);
  }

  /**
   * Nothing is reset here, so the fields still reference their views afterwards.
   */
  public void unbind() {
  }
}
