/*
 * Binds a list screen that has a toolbar, a RecyclerView, a loading image and a placeholder text
 * under a ConstraintLayout root. bind resolves the four children in order and builds the binding,
 * or throws with the resource name of the first child it cannot find. There is no inflate method,
 * so callers pass a root inflated elsewhere.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class UpdateListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView loadingAnimation;

  @NonNull
  public final TextView noUpdatePlaceholder;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  public UpdateListBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView loadingAnimation, @NonNull TextView noUpdatePlaceholder,
      @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.loadingAnimation = loadingAnimation;
    this.noUpdatePlaceholder = noUpdatePlaceholder;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.loadingAnimation;
      AppCompatImageView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      // The field is spelled noUpdatePlaceholder, but the ID is noUpdatePlaceHolder with a capital
      // H. The lookup must use the ID's exact spelling.
      id = R.id.noUpdatePlaceHolder;
      TextView noUpdatePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (noUpdatePlaceholder == null) {
        break missingId;
      }

      // The RecyclerView is stored exactly as found. Setting an adapter or layout manager is left
      // to whoever holds the binding.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // All four children exist at this point, but the root cast can still throw
      // ClassCastException if the root is not a ConstraintLayout.
      return new UpdateListBinding((ConstraintLayout) rootView, loadingAnimation,
          noUpdatePlaceholder, recyclerView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
