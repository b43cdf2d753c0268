/*
 * Binds a layout rooted at a LinearLayout that holds one required FrameLayout, mapSettingsFrame.
 * inflate builds the view tree from map_settings_master_fragment and hands it to bind, which finds
 * the frame or throws with its resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmin.android.apps.explore.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MapSettingsMasterFragmentBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final FrameLayout mapSettingsFrame;

  public MapSettingsMasterFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout mapSettingsFrame) {
    this.rootView = rootView;
    this.mapSettingsFrame = mapSettingsFrame;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapSettingsMasterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout's own root rather than parent,
    // while parent still supplies layout params. When attachToParent is true, parent must be
    // non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.map_settings_master_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapSettingsMasterFragmentBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mapSettingsFrame;
      FrameLayout mapSettingsFrame = ViewBindings.findChildViewById(rootView, id);
      if (mapSettingsFrame == null) {
        break missingId;
      }

      return new MapSettingsMasterFragmentBinding((LinearLayout) rootView, mapSettingsFrame);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
