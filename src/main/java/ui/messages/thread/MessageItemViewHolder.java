/*
 * RecyclerView holder for one message in a thread, keeping its time and content text, location and
 * disconnected-device icons, a progress bar and an optional delivery warning, all bound from the
 * row view when the holder is built.
 */
package ui.messages.thread;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

import h0.g;

@g
public final class MessageItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.messageTime)
    public TextView messageTime;

    @BindView(R.id.messageContent)
    public TextView messageContent;

    @BindView(R.id.locationInfoImage)
    public AppCompatImageView locationInfoImage;

    @BindView(R.id.deviceDisconnected)
    public AppCompatImageView deviceDisconnectedIcon;

    @BindView(R.id.progressStatus)
    public ProgressBar progress;

    // Optional: not every message layout contains this view
    @Nullable
    @BindView(R.id.messageDeliveryWarning)
    public View messageDeliveryWarning;

    public MessageItemViewHolder(View view) {
        super(view);
        // The five required views must exist in every layout given to this holder or binding
        // throws, while messageDeliveryWarning is left null when the layout lacks it.
        ButterKnife.bind(this, view);
    }

    /**
     * messageDeliveryWarning is the only field without a getter, so callers read it directly and
     * must check it for null first.
     */
    public final AppCompatImageView getDeviceDisconnectedIcon() {
        return deviceDisconnectedIcon;
    }

    public final AppCompatImageView getLocationInfoImage() {
        return locationInfoImage;
    }

    public final TextView getMessageContent() {
        return messageContent;
    }

    public final TextView getMessageTime() {
        return messageTime;
    }

    public final ProgressBar getProgress() {
        return progress;
    }
}
