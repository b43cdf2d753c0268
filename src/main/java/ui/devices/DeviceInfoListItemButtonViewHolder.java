/*
 * Holds the views of a device info row with a label and a switch, plus the row's root view kept as
 * containerView. ButterKnife fills button, toggle and title from their ids in the constructor.
 */
package ui.devices;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.explore.R;

import butterknife.BindView;
import butterknife.ButterKnife;

import h0.g;

@g
public final class DeviceInfoListItemButtonViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.button)
    public ConstraintLayout button;

    @BindView(R.id.itemSwitch)
    public SwitchCompat toggle;

    @BindView(R.id.buttonLabel)
    public TextView title;

    /**
     * Holds the same view passed to super, so it equals itemView for the holder's lifetime.
     */
    public final View containerView;

    public DeviceInfoListItemButtonViewHolder(View itemView) {
        super(itemView);
        this.containerView = itemView;
        ButterKnife.bind(this, itemView);
    }

    public final ConstraintLayout getButton() {
        return button;
    }

    public final TextView getTitle() {
        return title;
    }

    public final SwitchCompat getToggle() {
        return toggle;
    }

    public final View getContainerView() {
        return containerView;
    }
}
