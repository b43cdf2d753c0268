package ui.settings;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;
import com.google.android.material.appbar.AppBarLayout;

import p.b.a;

/**
 * Assigns the holder's three views from the given root view.
 */
public final class SettingsActivityViewHolder_ViewBinding implements Unbinder {

  public SettingsActivityViewHolder_ViewBinding(SettingsActivityViewHolder target, View source) {
    // Each lookup uses the same id as the matching @BindView on the holder. The quoted text names
    // the target field.
    target.coordinator = a.c(source, R.id.coordinator, "field 'coordinator'", CoordinatorLayout.class);
    target.appBar = a.c(source, R.id.appBar, "field 'appBar'", AppBarLayout.class);
    target.toolbar = a.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    // Bound views are left in place.
  }
}
