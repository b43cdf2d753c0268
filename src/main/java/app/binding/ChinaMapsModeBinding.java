/*
 * Wraps the China maps mode settings layout and exposes its description text, switch, section
 * header and toolbar as typed fields. inflate builds the view tree from activity_china_maps_mode
 * and hands it to bind. bind resolves the four children by id and either wraps them or throws,
 * naming the first id it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class ChinaMapsModeBinding implements ViewBinding {

  @NonNull public final ConstraintLayout rootView;

  @NonNull public final TextView chinaMapsModeDescription;

  @NonNull public final SwitchCompat chinaMapsModeToggle;

  @NonNull public final TextView mixedMapTypesHeader;

  @NonNull public final Toolbar toolbar;

  public ChinaMapsModeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView chinaMapsModeDescription, @NonNull SwitchCompat chinaMapsModeToggle,
      @NonNull TextView mixedMapTypesHeader, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.chinaMapsModeDescription = chinaMapsModeDescription;
    this.chinaMapsModeToggle = chinaMapsModeToggle;
    this.mixedMapTypesHeader = mixedMapTypesHeader;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent. The root's own layout_ attributes from the XML are therefore not
   * turned into layout params, and the result is not attached anywhere.
   */
  @NonNull
  public static ChinaMapsModeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChinaMapsModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so that the root gets layout params of the parent's type, but the
    // inflater is told not to attach; attaching is done by hand below. Asking for attachToParent
    // with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_china_maps_mode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChinaMapsModeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.china_maps_mode_description;
      TextView chinaMapsModeDescription = ViewBindings.findChildViewById(rootView, id);
      if (chinaMapsModeDescription == null) {
        break missingId;
      }

      id = R.id.china_maps_mode_toggle;
      SwitchCompat chinaMapsModeToggle = ViewBindings.findChildViewById(rootView, id);
      if (chinaMapsModeToggle == null) {
        break missingId;
      }

      id = R.id.mixed_map_types_header;
      TextView mixedMapTypesHeader = ViewBindings.findChildViewById(rootView, id);
      if (mixedMapTypesHeader == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The description and the header are both TextView arguments, so swapping them here would
      // still compile. This order must match the constructor's parameters.
      return new ChinaMapsModeBinding((ConstraintLayout) rootView, chinaMapsModeDescription,
          chinaMapsModeToggle, mixedMapTypesHeader, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
