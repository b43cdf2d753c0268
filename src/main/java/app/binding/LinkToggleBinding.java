/*
 * Wraps a LinearLayout row inflated elsewhere that holds a Button link, a MaterialCheckBox toggle
 * and a LinearLayout grouping the toggle with its label. bind finds the three children under the
 * root in that order and returns the holder, or throws NullPointerException naming the first id it
 * could not find.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;
import com.google.android.material.checkbox.MaterialCheckBox;

public final class LinkToggleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button link;

  @NonNull
  public final MaterialCheckBox toggle;

  /**
   * Looked up by R.id.toggleAndLabel under the root, separately from rootView.
   */
  @NonNull
  public final LinearLayout toggleAndLabel;

  public LinkToggleBinding(@NonNull LinearLayout rootView, @NonNull Button link,
      @NonNull MaterialCheckBox toggle, @NonNull LinearLayout toggleAndLabel) {
    this.rootView = rootView;
    this.link = link;
    this.toggle = toggle;
    this.toggleAndLabel = toggleAndLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LinkToggleBinding bind(@NonNull View rootView) {
    // On a break, id names the first required view that is missing.
    int id;
    missingId: {
      id = R.id.link;
      Button link = ViewBindings.findChildViewById(rootView, id);
      if (link == null) {
        break missingId;
      }

      id = R.id.toggle;
      MaterialCheckBox toggle = ViewBindings.findChildViewById(rootView, id);
      if (toggle == null) {
        break missingId;
      }

      // Control only reaches this lookup when link and toggle were both found.
      id = R.id.toggleAndLabel;
      LinearLayout toggleAndLabel = ViewBindings.findChildViewById(rootView, id);
      if (toggleAndLabel == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new LinkToggleBinding((LinearLayout) rootView, link, toggle, toggleAndLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
