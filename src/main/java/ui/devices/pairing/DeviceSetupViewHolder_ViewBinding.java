/*
 * Assigns each bound field of DeviceSetupViewHolder by looking up its id in the given view. Five
 * lookups are checked against the field's class, and topImageLayout is taken as a plain View.
 * Every lookup is required, so a missing id stops construction with an error naming the field.
 */
package ui.devices.pairing;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class DeviceSetupViewHolder_ViewBinding implements Unbinder {
    public DeviceSetupViewHolder_ViewBinding(DeviceSetupViewHolder holder, View view) {
        holder.messageTitle = Utils.findRequiredViewAsType(view, R.id.message_title, "field 'messageTitle'", TextView.class);
        holder.messageSubtitle = Utils.findRequiredViewAsType(view, R.id.message_subtitle, "field " +
                "'messageSubtitle'", TextView.class);
        holder.primaryActionButton = Utils.findRequiredViewAsType(view, R.id.primary_action_button,
                "field " +
                        "'primaryActionButton'", Button.class);
        holder.cancelButton = Utils.findRequiredViewAsType(view, R.id.cancel_button, "field " +
                        "'cancelButton'",
                Button.class);
        holder.devicesList = Utils.findRequiredViewAsType(view, R.id.devicesList, "field " +
                        "'devicesList'",
                RecyclerView.class);
        // findRequiredView does no type check here, since the field is declared as View and only
        // serves as the container passed to MountainsWithImageViewHolder.
        holder.topImageLayout = Utils.findRequiredView(view, R.id.top_image_layout, "field " +
                "'topImageLayout'");
    }

    public void unbind() {
    }
}
