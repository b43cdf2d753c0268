/*
 * Wraps a separator row from map_settings_item_separator that has no named children, so the
 * binding holds only the root view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garmin.android.apps.explore.R;

public final class MapSettingsSeparatorBinding implements ViewBinding {

  @NonNull public final View rootView;

  public MapSettingsSeparatorBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MapSettingsSeparatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.map_settings_item_separator, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapSettingsSeparatorBinding bind(@NonNull View rootView) {
    // With no child ids to search, a null root is the one failure bind checks for. No cast is
    // needed because the field is typed View.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new MapSettingsSeparatorBinding(rootView);
  }
}
