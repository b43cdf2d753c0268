/*
 * Sets LiveTrackIntervalViewHolder's label by finding the required TextView with id text1 in the
 * given view. If that view is missing or of another type, the lookup fails with an error quoting
 * the field name.
 */
package ui.devices.livetrack;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class LiveTrackIntervalViewHolder_ViewBinding implements Unbinder {
    public LiveTrackIntervalViewHolder_ViewBinding(LiveTrackIntervalViewHolder holder, View view) {
        holder.intervalLabel = Utils.findRequiredViewAsType(view, R.id.text1, "field 'intervalLabel'", TextView.class);
    }

    public void unbind() {
    }
}
