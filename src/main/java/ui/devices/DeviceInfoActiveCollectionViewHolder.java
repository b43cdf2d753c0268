/*
 * Holds the layout, collection name and title views of one active-collection row in the device
 * info list; ButterKnife fills them from the ids in the @BindView annotations when the holder is
 * built.
 */
package ui.devices;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.explore.R;
import butterknife.BindView;
import butterknife.ButterKnife;

import h0.g;

@g
public final class DeviceInfoActiveCollectionViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.device_info_active_collection)
    public ConstraintLayout layout;

    @BindView(R.id.device_info_active_collection_name)
    public TextView collectionName;

    /**
     * Bound like the others but has no getter, so callers reach it through the public field.
     */
    @BindView(R.id.device_info_active_collection_title)
    public TextView title;

    public DeviceInfoActiveCollectionViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public final TextView getCollectionName() {
        return collectionName;
    }

    public final ConstraintLayout getLayout() {
        return layout;
    }
}
