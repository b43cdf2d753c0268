/*
 * Binds a ConstraintLayout root holding a background image and a toolbar, for a caller that has
 * already inflated it. bind checks backgroundImage, then navigationToolbar, and returns the
 * wrapper only when both are present.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class NavigationBackgroundBinding implements ViewBinding {

  @NonNull public final ConstraintLayout rootView;

  @NonNull public final AppCompatImageView backgroundImage;

  @NonNull public final Toolbar navigationToolbar;

  public NavigationBackgroundBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView backgroundImage, @NonNull Toolbar navigationToolbar) {
    this.rootView = rootView;
    this.backgroundImage = backgroundImage;
    this.navigationToolbar = navigationToolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The toolbar is found under navigationToolbar, not the toolbar id that other bindings here use.
   * A layout that uses the plain toolbar id would fail here, and the message would name
   * navigationToolbar.
   */
  @NonNull
  public static NavigationBackgroundBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.backgroundImage;
      AppCompatImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.navigationToolbar;
      Toolbar navigationToolbar = ViewBindings.findChildViewById(rootView, id);
      if (navigationToolbar == null) {
        break missingId;
      }

      return new NavigationBackgroundBinding((ConstraintLayout) rootView, backgroundImage,
          navigationToolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
