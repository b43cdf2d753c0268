/*
 * Fills MapFragment's allowScaleBar and mapDataFieldColumns from resources rather than from views.
 */
package ui.map;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

public final class MapFragment_ViewBinding implements Unbinder {
    /**
     * Uses the view only to get its Context, then delegates to the Context constructor.
     */
    @Deprecated
    public MapFragment_ViewBinding(MapFragment fragment, View view) {
        this(fragment, view.getContext());
    }

    public MapFragment_ViewBinding(MapFragment fragment, Context context) {
        Resources res = context.getResources();
        fragment.allowScaleBar = res.getBoolean(R.bool.allow_map_scale_bar);
        fragment.mapDataFieldColumns = res.getInteger(R.integer.map_data_field_columns);
    }

    @Override
    public void unbind() {
    }
}
