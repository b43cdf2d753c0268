/*
 * Binds a map-settings row whose ConstraintLayout root holds an ExploreListIconButton and a
 * switch. inflate inflates the row, attaches it only on request, and calls bind. bind requires
 * both children and throws a NullPointerException naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ui.collection.ExploreListIconButton;

public final class MapSettingsLineBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ExploreListIconButton mapSettingLine;

  @NonNull
  public final SwitchCompat mapSettingLineSwitch;

  public MapSettingsLineBinding(@NonNull ConstraintLayout rootView,
      @NonNull ExploreListIconButton mapSettingLine,
      @NonNull SwitchCompat mapSettingLineSwitch) {
    this.rootView = rootView;
    this.mapSettingLine = mapSettingLine;
    this.mapSettingLineSwitch = mapSettingLineSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapSettingsLineBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.map_setting_line;
      // The cast requires the view under this ID to be an ExploreListIconButton or a subclass. Any
      // other view type fails with a ClassCastException instead of the missing-view message.
      ExploreListIconButton mapSettingLine = (ExploreListIconButton) ViewBindings.findChildViewById(rootView, id);
      if (mapSettingLine == null) {
        break missingId;
      }

      id = R.id.map_setting_line_switch;
      // The switch must be a SwitchCompat, so a plain Switch here fails the same way.
      SwitchCompat mapSettingLineSwitch = (SwitchCompat) ViewBindings.findChildViewById(rootView, id);
      if (mapSettingLineSwitch == null) {
        break missingId;
      }

      return new MapSettingsLineBinding((ConstraintLayout) rootView, mapSettingLine,
          mapSettingLineSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static MapSettingsLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must not be null, since addView is then called on it.
    View root = inflater.inflate(R.layout.map_settings_item_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
