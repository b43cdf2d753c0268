/*
 * Wraps the color picker screen, a ConstraintLayout holding a RecyclerView and a toolbar. Both
 * inflate overloads build the tree from color_picker_activity and pass it to bind. bind finds list
 * first and toolbar second and fails on the first one that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class ColorPickerActivityBinding implements ViewBinding {

  @NonNull public final ConstraintLayout rootView;

  @NonNull public final RecyclerView list;

  @NonNull public final Toolbar toolbar;

  public ColorPickerActivityBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView list, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.list = list;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorPickerActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand form with no parent and no attaching; it delegates to the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorPickerActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.color_picker_activity, parent, false);
    // When this flag is true, parent must be non-null. The view is added only after inflating
    // without attaching, so this method still returns the layout's own root rather than the
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorPickerActivityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ColorPickerActivityBinding((ConstraintLayout) rootView, list, toolbar);
    }
    // Resolving the id to its resource name makes the message read in package:type/entry form
    // instead of showing a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
