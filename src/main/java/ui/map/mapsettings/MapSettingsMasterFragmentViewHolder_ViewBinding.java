/*
 * Binding for the view holder that sets the holder's public frame field from the source view by
 * its mapSettingsFrame id, with FrameLayout as the expected type.
 */
package ui.map.mapsettings;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import p.b.a;

public final class MapSettingsMasterFragmentViewHolder_ViewBinding implements Unbinder {
    public MapSettingsMasterFragmentViewHolder_ViewBinding(MapSettingsMasterFragmentViewHolder target, View source) {
        // The holder's field must stay visible to this class for this assignment to compile.
        target.mapSettingsFrame = a.c(source, R.id.mapSettingsFrame, "field 'mapSettingsFrame'", FrameLayout.class);
    }

    @Override
    public void unbind() {
    }
}
