/*
 * Loads a resource value instead of views into ElevationProfileFragment. The number of data-field
 * columns is read from an integer resource through the given Context.
 */
package ui.elevation;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

public final class ElevationProfileFragment_ViewBinding implements Unbinder {
    @Deprecated
    public ElevationProfileFragment_ViewBinding(
            ElevationProfileFragment fragment, View source) {
        // The View form only supplies the view's Context and delegates to the Context form.
        this(fragment, source.getContext());
    }

    public ElevationProfileFragment_ViewBinding(
            ElevationProfileFragment fragment, Context context) {
        Resources res = context.getResources();
        // This is the only value set, so unbind has nothing to clear.
        fragment.elevationProfileFieldColumns =
                res.getInteger(R.integer.elevation_profile_field_columns);
    }

    @Override
    public void unbind() {
    }
}
