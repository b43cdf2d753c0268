/*
 * Performs the view lookup behind ButterKnife.bind for SettingsActivityViewHolder, assigning each
 * @BindView field from the given root view.
 */
package ui.settings;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;
import com.google.android.material.appbar.AppBarLayout;

import butterknife.internal.Utils;

public final class SettingsActivityViewHolder_ViewBinding implements Unbinder {

  public SettingsActivityViewHolder_ViewBinding(SettingsActivityViewHolder target, View source) {
    // findRequiredViewAsType throws if the id is not found under source or the view is not of the
    // requested class. The quoted text names the field in that error message.
    target.coordinator = Utils.findRequiredViewAsType(source, R.id.coordinator, "field 'coordinator'", CoordinatorLayout.class);
    target.appBar = Utils.findRequiredViewAsType(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    // Bound views are left in place.
  }
}
