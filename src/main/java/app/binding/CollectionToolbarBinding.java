/*
 * Binds a ConstraintLayout that holds a toolbar and a RecyclerView of collection entries, starting
 * from a root that is already inflated. bind returns a wrapper with both children set, or throws
 * naming the absent id.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class CollectionToolbarBinding implements ViewBinding {

  @NonNull public final ConstraintLayout rootView;

  @NonNull public final RecyclerView collectionList;

  @NonNull public final Toolbar toolbar;

  /**
   * Here the toolbar comes before the list, unlike the field order. The factory below passes the
   * arguments in this parameter order.
   */
  public CollectionToolbarBinding(@NonNull ConstraintLayout rootView,
      @NonNull Toolbar toolbar, @NonNull RecyclerView collectionList) {
    this.rootView = rootView;
    this.collectionList = collectionList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionToolbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The toolbar field is filled from the activeCollectionToolbar id, not from an id named
      // toolbar.
      id = R.id.activeCollectionToolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.collectionList;
      RecyclerView collectionList = ViewBindings.findChildViewById(rootView, id);
      if (collectionList == null) {
        break missingId;
      }

      return new CollectionToolbarBinding((ConstraintLayout) rootView, toolbar, collectionList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
