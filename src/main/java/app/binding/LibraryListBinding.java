/*
 * Gives typed access to a RecyclerView and a toolbar below a LinearLayout root that the caller has
 * already inflated.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class LibraryListBinding implements ViewBinding {

  @NonNull public final LinearLayout rootView;

  @NonNull public final RecyclerView libraryList;

  @NonNull public final Toolbar toolbar;

  public LibraryListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView libraryList,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.libraryList = libraryList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Searches libraryList first, then toolbar. The first missing id ends the block and is turned
   * into its resource name for the NullPointerException. The root cast happens last, so a root of
   * the wrong type is reported only when both children exist.
   */
  @NonNull
  public static LibraryListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.libraryList;
      RecyclerView libraryList = ViewBindings.findChildViewById(rootView, id);
      if (libraryList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new LibraryListBinding((LinearLayout) rootView, libraryList, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
