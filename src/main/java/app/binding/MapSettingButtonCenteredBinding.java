/*
 * Binds a centered map-settings row that holds a single Button inside a ConstraintLayout root.
 * inflate builds the row from its layout, and bind resolves the button by id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class MapSettingButtonCenteredBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * The field settingButton is filled from the id mapSettingButton, so the two names differ.
   */
  @NonNull
  public final Button settingButton;

  public MapSettingButtonCenteredBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button settingButton) {
    this.rootView = rootView;
    this.settingButton = settingButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapSettingButtonCenteredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, addView is called on parent, so parent must be non-null in that
    // case.
    View root = inflater.inflate(R.layout.map_settings_item_button_centered, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapSettingButtonCenteredBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    // With only one lookup, the id named in any missing-view error is always mapSettingButton.
    missingId: {
      id = R.id.mapSettingButton;
      Button settingButton = ViewBindings.findChildViewById(rootView, id);
      if (settingButton == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root, even though the button was found.
      return new MapSettingButtonCenteredBinding((ConstraintLayout) rootView, settingButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
