/*
 * Holds the map settings frame from a fragment's layout, which ButterKnife fills in when the
 * constructor binds the given view.
 */
package ui.map.mapsettings;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import h0.g;

@g
public final class MapSettingsMasterFragmentViewHolder {
    @BindView
    public FrameLayout mapSettingsFrame;

    public MapSettingsMasterFragmentViewHolder(View view) {
        ButterKnife.bind(this, view);
    }

    public final FrameLayout getMapSettingsFrame() {
        // The frame is only set once the view has been bound
        if (mapSettingsFrame == null) {
            // Fails fast here so callers never get a null frame back.
            throw new NullPointerException();
        }
        return mapSettingsFrame;
    }
}
