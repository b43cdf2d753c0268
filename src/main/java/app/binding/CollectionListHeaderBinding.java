/*
 * Builds or wraps the collection_list_header layout and holds its LinearLayout root and the
 * new-collection button. inflate creates the view tree and passes its root to bind. bind finds the
 * button beneath that root, or throws a NullPointerException that names the id when the button is
 * absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmin.android.apps.explore.R;

import ui.collection.ExploreListIconButton;

/**
 * Backing binding for the collection_list_header layout file and ids.
 */
public final class CollectionListHeaderBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ExploreListIconButton newCollectionButton;

  public CollectionListHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull ExploreListIconButton newCollectionButton) {
    this.rootView = rootView;
    this.newCollectionButton = newCollectionButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollectionListHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout parameters from the
    // parent without adding the view. The explicit addView below then attaches it only on request,
    // so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.collection_list_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollectionListHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.newCollectionButton;
      ExploreListIconButton newCollectionButton = (ExploreListIconButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (newCollectionButton == null) {
        break missingId;
      }

      return new CollectionListHeaderBinding((LinearLayout) rootView, newCollectionButton);
    }
    // Reached only through the break, with id still holding the failed lookup. getResourceName
    // turns that integer into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
