/*
 * Wraps an already inflated map settings screen whose root is a LinearLayout, exposing its toolbar
 * and settings RecyclerView. With no inflate method, callers supply the root view. bind checks the
 * toolbar first and then the list, throwing a NullPointerException that names the first absent id.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class MapSettingsBinding implements ViewBinding {
  public final LinearLayout rootView;

  public final Toolbar mapSettingsToolbar;

  public final RecyclerView settingsList;

  public MapSettingsBinding(LinearLayout rootView, Toolbar mapSettingsToolbar,
      RecyclerView settingsList) {
    this.rootView = rootView;
    this.mapSettingsToolbar = mapSettingsToolbar;
    this.settingsList = settingsList;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * getResourceName expands the numeric id into the full package, type and entry name used in the
   * message, so a missing list is reported under the settingsList resource name.
   */
  public static MapSettingsBinding bind(View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    missingId: {
      id = R.id.mapSettingsToolbar;
      Toolbar mapSettingsToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (mapSettingsToolbar == null) {
        break missingId;
      }

      id = R.id.settingsList;
      RecyclerView settingsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (settingsList == null) {
        break missingId;
      }

      return new MapSettingsBinding((LinearLayout) rootView, mapSettingsToolbar, settingsList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
