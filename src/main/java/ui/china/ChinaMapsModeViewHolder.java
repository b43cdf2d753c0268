/*
 * Collects the toolbar and the maps-mode switch of an activity's screen and exposes them through
 * getters. ButterKnife binds both from the activity passed to the constructor.
 */
package ui.china;

import android.app.Activity;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

import h0.g;

@g
public final class ChinaMapsModeViewHolder {

    @BindView(R.id.toolbar) public Toolbar toolbar;

    @BindView(R.id.china_maps_mode_toggle) public SwitchCompat chinaMapsModeToggle;

    public ChinaMapsModeViewHolder(Activity activity) {
        // Binding runs only here, once, so the activity's content must already hold both ids when
        // the holder is created.
        ButterKnife.bind(this, activity);
    }

    public final SwitchCompat getChinaMapsModeToggle() {
        return chinaMapsModeToggle;
    }

    public final Toolbar getToolbar() {
        return toolbar;
    }
}
