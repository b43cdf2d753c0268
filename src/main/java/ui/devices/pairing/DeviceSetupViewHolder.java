/*
 * Holds the views of a device setup screen: a title and subtitle, a primary and a cancel button, a
 * device RecyclerView and a top image area. It also keeps a nested holder for that image area. The
 * fields are filled in the constructor and read through getters, and the class is a plain object
 * rather than a RecyclerView.ViewHolder.
 */
package ui.devices.pairing;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.explore.R;
import butterknife.BindView;
import butterknife.ButterKnife;

import androidx.annotation.Keep;

@Keep
public final class DeviceSetupViewHolder {
    @BindView(R.id.message_title)
    public TextView messageTitle;
    @BindView(R.id.message_subtitle)
    public TextView messageSubtitle;
    @BindView(R.id.primary_action_button)
    public Button primaryActionButton;
    @BindView(R.id.cancel_button)
    public Button cancelButton;
    @BindView(R.id.devicesList)
    public RecyclerView devicesList;
    @BindView(R.id.top_image_layout)
    public View topImageLayout;

    public final MountainsWithImageViewHolder mountainsViewHolder;

    public DeviceSetupViewHolder(View view){
        ButterKnife.bind(this,view);
        // Must come after the bind call, because topImageLayout is only set once ButterKnife has
        // run. The nested holder then binds its own images inside that layout.
        mountainsViewHolder = new MountainsWithImageViewHolder(topImageLayout);
    }

    public final Button getCancelButton() {
        return cancelButton;
    }

    public final RecyclerView getDevicesList() {
        return devicesList;
    }

    public final TextView getMessageSubtitle() {
        return messageSubtitle;
    }

    public final TextView getMessageTitle() {
        return messageTitle;
    }

    public final MountainsWithImageViewHolder getMountainsViewHolder() {
        return mountainsViewHolder;
    }

    public final Button getPrimaryActionButton() {
        return primaryActionButton;
    }
}
