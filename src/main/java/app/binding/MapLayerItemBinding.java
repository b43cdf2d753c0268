/*
 * Binds R.layout.map_settings_item_layer_type, a ConstraintLayout row with a radio button, a text
 * view and an image button. inflate inflates the layout and hands the root to bind, which also
 * serves roots inflated elsewhere. bind looks the three children up in order and builds the
 * holder, throwing NullPointerException naming the first absent id. The content field needs no
 * lookup because it is the root itself.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class MapLayerItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind fills both fields from the one root view.
   */
  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final AppCompatRadioButton checkBox;

  @NonNull
  public final AppCompatTextView layerName;

  @NonNull
  public final AppCompatImageButton mapsButton;

  public MapLayerItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout content, @NonNull AppCompatRadioButton checkBox,
      @NonNull AppCompatTextView layerName, @NonNull AppCompatImageButton mapsButton) {
    this.rootView = rootView;
    this.content = content;
    this.checkBox = checkBox;
    this.layerName = layerName;
    this.mapsButton = mapsButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapLayerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.map_settings_item_layer_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapLayerItemBinding bind(@NonNull View rootView) {
    // On a break, id names the first required view that is missing.
    int id;
    missingId: {
      // This cast happens before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException before any missing child can be reported.
      ConstraintLayout content = (ConstraintLayout) rootView;

      id = R.id.checkBox;
      AppCompatRadioButton checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.layerName;
      AppCompatTextView layerName = ViewBindings.findChildViewById(rootView, id);
      if (layerName == null) {
        break missingId;
      }

      // Example: if checkBox and layerName are found and mapsButton is absent, id is
      // R.id.mapsButton when the block is left.
      id = R.id.mapsButton;
      AppCompatImageButton mapsButton = ViewBindings.findChildViewById(rootView, id);
      if (mapsButton == null) {
        break missingId;
      }

      return new MapLayerItemBinding((ConstraintLayout) rootView, content, checkBox, layerName,
          mapsButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
