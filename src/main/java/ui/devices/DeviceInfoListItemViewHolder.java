/*
 * Holds the views of one collection row in the device info list: a tappable container, label text,
 * an on/off switch, a lock icon and a large image. The constructor keeps the root view as
 * containerView and then has ButterKnife fill the five annotated fields. The getters return those
 * fields and never look views up again.
 */
package ui.devices;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.explore.R;
import butterknife.BindView;
import butterknife.ButterKnife;

import h0.g;

@g
public final class DeviceInfoListItemViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.button)
    public ConstraintLayout button;

    @BindView(R.id.collection_text)
    public TextView collectionText;

    /**
     * A platform Switch, unlike the SwitchCompat in the button row holder, so code shared between
     * the two rows cannot assume one switch type.
     */
    @BindView(R.id.collection_switch)
    public Switch collectionSwitch;

    @BindView(R.id.collection_lock_icon)
    public AppCompatImageView collectionLockIcon;

    @BindView(R.id.collectionLargeImage)
    public AppCompatImageView collectionLargeImage;

    /**
     * Same object as itemView; it has no getter, so code reaches it through this public field.
     */
    public final View containerView;

    public DeviceInfoListItemViewHolder(View rootView) {
        super(rootView);
        this.containerView = rootView;

        ButterKnife.bind(this, rootView);
    }

    public final ConstraintLayout getButton() {
        return button;
    }

    public final AppCompatImageView getCollectionLargeImage() {
        return collectionLargeImage;
    }

    public final AppCompatImageView getCollectionLockIcon() {
        return collectionLockIcon;
    }

    public final Switch getCollectionSwitch() {
        return collectionSwitch;
    }

    public final TextView getCollectionText() {
        return collectionText;
    }
}
