/*
 * Binds an existing settings screen with a toolbar, a RecyclerView list and a bottom button under
 * a ConstraintLayout root. bind checks the bottom button, then the list, then the toolbar, and
 * stops at the first one missing. No inflate method exists, so the view must be inflated
 * elsewhere.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class SettingsListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button bottomButton;

  @NonNull
  public final RecyclerView settingsList;

  @NonNull
  public final Toolbar toolbar;

  public SettingsListBinding(@NonNull ConstraintLayout rootView, @NonNull Button bottomButton,
      @NonNull RecyclerView settingsList, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.bottomButton = bottomButton;
    this.settingsList = settingsList;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SettingsListBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    missingId: {
      // The id button_bottom fills the field bottomButton, so a layout rename must be made on this
      // line.
      id = R.id.button_bottom;
      Button bottomButton = ViewBindings.findChildViewById(rootView, id);
      if (bottomButton == null) {
        break missingId;
      }

      id = R.id.settings_list;
      RecyclerView settingsList = ViewBindings.findChildViewById(rootView, id);
      if (settingsList == null) {
        break missingId;
      }

      // RecyclerToolbarBinding also looks up an id named toolbar. Each lookup searches only below
      // its own rootView, so the same id in two layouts does not clash.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed. The cast requires a ConstraintLayout root.
      return new SettingsListBinding((ConstraintLayout) rootView, bottomButton, settingsList,
          toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
