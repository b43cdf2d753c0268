/*
 * Fills MessageItemViewHolder's fields from the row view: five views are looked up as required and
 * typed, while the delivery warning is looked up with a plain findViewById.
 */
package ui.messages.thread;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class MessageItemViewHolder_ViewBinding implements Unbinder {
    public MessageItemViewHolder_ViewBinding(MessageItemViewHolder holder, View view) {
        // Each required lookup throws when its id is missing or the view has another type, and the
        // quoted text names the field in the message.
        holder.messageTime = Utils.findRequiredViewAsType(view, R.id.messageTime, "field 'messageTime'", TextView.class);
        holder.messageContent = Utils.findRequiredViewAsType(view, R.id.messageContent, "field 'messageContent'", TextView.class);
        holder.locationInfoImage = Utils.findRequiredViewAsType(view, R.id.locationInfoImage, "field 'locationInfoImage'", AppCompatImageView.class);
        holder.deviceDisconnectedIcon = Utils.findRequiredViewAsType(view, R.id.deviceDisconnected, "field 'deviceDisconnectedIcon'", AppCompatImageView.class);
        holder.progress = Utils.findRequiredViewAsType(view, R.id.progressStatus, "field 'progress'", ProgressBar.class);
        // findViewById returns null when the id is absent, so layouts without a delivery warning
        // still bind and simply leave this field null.
        holder.messageDeliveryWarning = view.findViewById(R.id.messageDeliveryWarning);
    }

    @Override
    public void unbind() {
    }
}
