/*
 * Builds or wraps the map_settings_item_button_end_aligned layout and holds its LinearLayout root
 * and a single button. inflate creates the tree and passes it to bind. bind either finds the
 * button beneath the root or throws a NullPointerException that names the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmin.android.apps.explore.R;

/**
 * Backing binding for the map_settings_item_button_end_aligned layout file and ids.
 */
public final class MapSettingButtonBinding2 implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button mapSettingButton;

  public MapSettingButtonBinding2(@NonNull LinearLayout rootView,
      @NonNull Button mapSettingButton) {
    this.rootView = rootView;
    this.mapSettingButton = mapSettingButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapSettingButtonBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater takes parent for layout parameters only, because attachToRoot is false. The
    // view joins parent only through the addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.map_settings_item_button_end_aligned, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapSettingButtonBinding2 bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The button is found by id under the root. If the root were itself the button, the search
      // would not return it.
      id = R.id.mapSettingButton;
      Button mapSettingButton = (Button) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (mapSettingButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout after the lookup succeeds. Any other root type throws
      // ClassCastException at this point.
      return new MapSettingButtonBinding2((LinearLayout) rootView, mapSettingButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
