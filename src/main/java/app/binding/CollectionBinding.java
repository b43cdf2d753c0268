/*
 * Wraps an already inflated collection screen whose root must be a ConstraintLayout. It keeps
 * direct references to the item list, an empty-state group with its title and subtitle, and a
 * description text. Instances come from bind, which looks up each child by id in a fixed order and
 * stops at the first one that is absent, so a returned binding never holds a null view. No inflate
 * method is offered, so the layout has to be inflated elsewhere and passed in.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class CollectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView collectionItems;

  /**
   * A ConstraintLayout Group. Setting its visibility applies to every view it references, and the
   * layout, not this class, decides which views those are.
   */
  @NonNull
  public final Group emptyCollectionGroup;

  @NonNull
  public final TextView emptyCollectionSubtitle;

  @NonNull
  public final TextView emptyCollectionTitle;

  @NonNull
  public final TextView unorganizedDescription;

  public CollectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView collectionItems, @NonNull Group emptyCollectionGroup,
      @NonNull TextView emptyCollectionSubtitle, @NonNull TextView emptyCollectionTitle,
      @NonNull TextView unorganizedDescription) {
    this.rootView = rootView;
    this.collectionItems = collectionItems;
    this.emptyCollectionGroup = emptyCollectionGroup;
    this.emptyCollectionSubtitle = emptyCollectionSubtitle;
    this.emptyCollectionTitle = emptyCollectionTitle;
    this.unorganizedDescription = unorganizedDescription;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Looks up the five children in the order the fields are declared. The first null result jumps
   * past the return to the error path, so the exception names only the earliest missing view.
   */
  @NonNull
  public static CollectionBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.collectionItems;
      RecyclerView collectionItems = ViewBindings.findChildViewById(rootView, id);
      if (collectionItems == null) {
        break missingId;
      }

      id = R.id.emptyCollectionGroup;
      Group emptyCollectionGroup = ViewBindings.findChildViewById(rootView, id);
      if (emptyCollectionGroup == null) {
        break missingId;
      }

      id = R.id.emptyCollectionSubtitle;
      TextView emptyCollectionSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyCollectionSubtitle == null) {
        break missingId;
      }

      id = R.id.emptyCollectionTitle;
      TextView emptyCollectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyCollectionTitle == null) {
        break missingId;
      }

      id = R.id.unorganizedDescription;
      TextView unorganizedDescription = ViewBindings.findChildViewById(rootView, id);
      if (unorganizedDescription == null) {
        break missingId;
      }

      // The cast requires rootView to be a ConstraintLayout. Any other root type throws
      // ClassCastException here, even after every child was found.
      return new CollectionBinding((ConstraintLayout) rootView, collectionItems, emptyCollectionGroup,
          emptyCollectionSubtitle, emptyCollectionTitle, unorganizedDescription);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
