/*
 * Binds the sync_settings_selection layout, a LinearLayout root holding two radio buttons named
 * syncAllButton and syncSelectedButton. inflate creates the layout and passes it to bind. bind
 * requires both buttons and throws naming whichever is absent first.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

@SuppressWarnings("OverlyCoupledMethod")
public final class SyncSettingsSelectionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final AppCompatRadioButton syncAllButton;

  @NonNull
  public final AppCompatRadioButton syncSelectedButton;

  public SyncSettingsSelectionBinding(@NonNull LinearLayout root,
      @NonNull AppCompatRadioButton syncAllButton,
      @NonNull AppCompatRadioButton syncSelectedButton) {
    this.root = root;
    this.syncAllButton = syncAllButton;
    this.syncSelectedButton = syncSelectedButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // The root type here is LinearLayout, so getRoot returns that type rather than a
    // ConstraintLayout.
    return root;
  }

  @NonNull
  public static SyncSettingsSelectionBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.sync_all_button;
      // sync_all_button is checked before sync_selected_button. With both absent, the message
      // names sync_all_button.
      AppCompatRadioButton syncAllButton = ViewBindings.findChildViewById(rootView, id);
      if (syncAllButton == null) {
        break missingId;
      }

      id = R.id.sync_selected_button;
      AppCompatRadioButton syncSelectedButton = ViewBindings.findChildViewById(rootView, id);
      if (syncSelectedButton == null) {
        break missingId;
      }

      // The LinearLayout cast is made only after both buttons are found, so a root of another type
      // fails here with ClassCastException.
      return new SyncSettingsSelectionBinding((LinearLayout) rootView, syncAllButton,
          syncSelectedButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static SyncSettingsSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached using parent's layout params, then added with addView only when
    // attachToParent is true. In that case parent must be non-null.
    View root = inflater.inflate(R.layout.sync_settings_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
