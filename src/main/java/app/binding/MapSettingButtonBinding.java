/*
 * Binds a map-settings row made of an icon, a main text and a secondary text inside a
 * ConstraintLayout root. inflate builds the row from its layout and calls bind. bind takes the
 * root itself as contentLayout, then looks up the three children by id and fails on the first one
 * absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class MapSettingButtonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Not a child view: bind stores the root here. contentLayout and rootView are the same object,
   * so a change made through one shows through the other.
   */
  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final TextView mapSettingButtonSecondary;

  @NonNull
  public final TextView mapSettingButtonText;

  @NonNull
  public final AppCompatImageView mapSettingIcon;

  public MapSettingButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout contentLayout, @NonNull TextView mapSettingButtonSecondary,
      @NonNull TextView mapSettingButtonText, @NonNull AppCompatImageView mapSettingIcon) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.mapSettingButtonSecondary = mapSettingButtonSecondary;
    this.mapSettingButtonText = mapSettingButtonText;
    this.mapSettingIcon = mapSettingIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapSettingButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.map_settings_item_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapSettingButtonBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    missingId: {
      // This cast runs before any lookup. A root of another type therefore fails with
      // ClassCastException before a missing child could be reported.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      // Lookups run in this order: secondary text, main text, icon. The error names the first of
      // these that is missing.
      id = R.id.mapSettingButtonSecondary;
      TextView mapSettingButtonSecondary = ViewBindings.findChildViewById(rootView, id);
      if (mapSettingButtonSecondary == null) {
        break missingId;
      }

      id = R.id.mapSettingButtonText;
      TextView mapSettingButtonText = ViewBindings.findChildViewById(rootView, id);
      if (mapSettingButtonText == null) {
        break missingId;
      }

      id = R.id.mapSettingIcon;
      AppCompatImageView mapSettingIcon = ViewBindings.findChildViewById(rootView, id);
      if (mapSettingIcon == null) {
        break missingId;
      }

      return new MapSettingButtonBinding((ConstraintLayout) rootView, contentLayout,
          mapSettingButtonSecondary, mapSettingButtonText, mapSettingIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
