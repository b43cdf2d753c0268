/*
 * Binds R.layout.map_download_list_item_footer, a LinearLayout footer whose single required child
 * is a Button. inflate inflates against an optional parent, attaches only on request and ends in
 * bind. bind finds the button by R.id.map_download_toggle_expand_button and returns the holder, or
 * throws NullPointerException with that id's resource name.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class MapDownloadFooterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final Button toggleExpandButton;

  public MapDownloadFooterBinding(@NonNull LinearLayout rootView,
      @NonNull Button toggleExpandButton) {
    this.rootView = rootView;
    this.toggleExpandButton = toggleExpandButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapDownloadFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false, so the item gets that parent's layout params
    // without being added yet; addView follows only if attachToParent is true.
    View root = inflater.inflate(R.layout.map_download_list_item_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapDownloadFooterBinding bind(@NonNull View rootView) {
    // On a break, id names the first required view that is missing.
    int id;
    missingId: {
      id = R.id.map_download_toggle_expand_button;
      Button toggleExpandButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleExpandButton == null) {
        break missingId;
      }

      // The cast to LinearLayout fails with ClassCastException for a root of another type.
      return new MapDownloadFooterBinding((LinearLayout) rootView, toggleExpandButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
