/*
 * Holds the one TextView of a RecyclerView row, found by id text1. ButterKnife fills the field
 * while the constructor runs, so getIntervalLabel returns it only once construction is done.
 */
package ui.devices.livetrack;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.explore.R;
import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.annotation.Keep;

@Keep
public final class LiveTrackIntervalViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.text1)
    public TextView intervalLabel;

    public LiveTrackIntervalViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public final TextView getIntervalLabel() {
        return intervalLabel;
    }
}
