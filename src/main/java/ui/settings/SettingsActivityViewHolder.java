/*
 * Holds the settings screen's coordinator, app bar and toolbar views, which ButterKnife fills in
 * from the SettingsActivity given to the constructor.
 */
package ui.settings;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;
import com.google.android.material.appbar.AppBarLayout;

import h0.g;

@g
public final class SettingsActivityViewHolder {

  /**
   * ButterKnife assigns these fields directly, so they must stay non-private and non-static.
   */
  @BindView(R.id.coordinator)
  public CoordinatorLayout coordinator;
  @BindView(R.id.appBar)
  public AppBarLayout appBar;
  @BindView(R.id.toolbar)
  public Toolbar toolbar;

  /**
   * Bind only after the activity has set its content view, because ButterKnife looks these ids up
   * in the activity's views and fails if one is missing.
   */
  public SettingsActivityViewHolder(SettingsActivity settingsActivity) {
    ButterKnife.bind(this, settingsActivity);
  }

  public final Toolbar getToolbar() {
    return toolbar;
  }
}
