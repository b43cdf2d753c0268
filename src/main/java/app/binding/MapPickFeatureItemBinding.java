/*
 * Binds a feature-name row whose ConstraintLayout root is exposed both as rootView and as layout.
 * inflate creates the row from its layout resource without attaching it, attaches it to parent
 * only when asked, and passes it to bind. bind requires the name text view and throws a
 * NullPointerException with its resource name if it is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class MapPickFeatureItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView featureName;

  /**
   * Refers to the same object as rootView, since bind passes the cast root for both.
   */
  @NonNull
  public final ConstraintLayout layout;

  public MapPickFeatureItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView featureName, @NonNull ConstraintLayout layout) {
    this.rootView = rootView;
    this.featureName = featureName;
    this.layout = layout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapPickFeatureItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.map_pick_item_feature, parent, false);
    // When this flag is true, parent must not be null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapPickFeatureItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.feature_name;
      AppCompatTextView featureName = ViewBindings.findChildViewById(rootView, id);
      if (featureName == null) {
        break missingId;
      }

      ConstraintLayout layout = (ConstraintLayout) rootView;

      // The root is cast twice to the same type, so either cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new MapPickFeatureItemBinding((ConstraintLayout) rootView, featureName, layout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
