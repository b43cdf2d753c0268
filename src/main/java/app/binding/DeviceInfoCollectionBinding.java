/*
 * Binds the active-collection layout, a ConstraintLayout root holding one required title text. A
 * caller either inflates it through inflate or wraps an existing view through bind. Because
 * inflate delegates to bind, both paths share the same missing-view check.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class DeviceInfoCollectionBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView activeCollectionTitle;

  public DeviceInfoCollectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView activeCollectionTitle) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.activeCollectionTitle = activeCollectionTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DeviceInfoCollectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false still lets parent supply layout params for the new
    // root. Attaching is then done by hand, so parent must be non-null whenever attachToParent is
    // true.
    View root = inflater.inflate(R.layout.device_info_active_collection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DeviceInfoCollectionBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    missingId: {
      // contentLayout is not a separate child but the root itself, so contentLayout and rootView
      // refer to one object. A root of any other type fails at this cast before any lookup runs.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.device_info_active_collection_title;
      TextView activeCollectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (activeCollectionTitle == null) {
        break missingId;
      }

      return new DeviceInfoCollectionBinding((ConstraintLayout) rootView, contentLayout,
          activeCollectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
