/*
 * Binds a toggle row made of a SwitchCompat with a main text and a sub text inside a
 * ConstraintLayout root. inflate creates the row detached, optionally adds it to parent and calls
 * bind. bind finds the switch, the sub text and then the text, and fails on the first one that is
 * absent. toggleLayout is not looked up: bind passes the root for it, so it and rootView are one
 * object.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class MapSettingsToggleBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SwitchCompat mapSettingSwitch;

  @NonNull
  public final TextView mapSettingSwitchSubText;

  @NonNull
  public final TextView mapSettingSwitchText;

  /**
   * bind fills this with the same ConstraintLayout it uses for rootView.
   */
  @NonNull
  public final ConstraintLayout toggleLayout;

  public MapSettingsToggleBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat mapSettingSwitch, @NonNull TextView mapSettingSwitchSubText,
      @NonNull TextView mapSettingSwitchText, @NonNull ConstraintLayout toggleLayout) {
    this.rootView = rootView;
    this.mapSettingSwitch = mapSettingSwitch;
    this.mapSettingSwitchSubText = mapSettingSwitchSubText;
    this.mapSettingSwitchText = mapSettingSwitchText;
    this.toggleLayout = toggleLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapSettingsToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the row itself; adding it to parent is left to the flag
    // below, which needs a non-null parent when true.
    View root = inflater.inflate(R.layout.map_settings_device_location_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapSettingsToggleBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // For example, when the switch is found but the sub text is not, id holds the sub text id at
    // the break, and that name goes into the exception.
    missingId: {
      id = R.id.mapSettingSwitch;
      SwitchCompat mapSettingSwitch = ViewBindings.findChildViewById(rootView, id);
      if (mapSettingSwitch == null) {
        break missingId;
      }

      id = R.id.mapSettingSwitchSubText;
      TextView mapSettingSwitchSubText = ViewBindings.findChildViewById(rootView, id);
      if (mapSettingSwitchSubText == null) {
        break missingId;
      }

      id = R.id.mapSettingSwitchText;
      TextView mapSettingSwitchText = ViewBindings.findChildViewById(rootView, id);
      if (mapSettingSwitchText == null) {
        break missingId;
      }

      // The root is passed twice because findChildViewById never matches rootView itself; a root
      // that is not a ConstraintLayout throws ClassCastException.
      return new MapSettingsToggleBinding((ConstraintLayout) rootView, mapSettingSwitch,
          mapSettingSwitchSubText, mapSettingSwitchText, (ConstraintLayout) rootView);
    }
    // Resolves the stored id to its resource name so the failure names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
