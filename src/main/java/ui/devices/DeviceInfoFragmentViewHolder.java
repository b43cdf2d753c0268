/*
 * Groups the device info screen's collection list and toolbar so the fragment can reach them once
 * its view is inflated.
 */
package ui.devices;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.explore.R;
import butterknife.BindView;
import butterknife.ButterKnife;

import h0.g;

@g
public final class DeviceInfoFragmentViewHolder {
    @BindView(R.id.device_info_collection_list)
    public RecyclerView collectionList;

    @BindView(R.id.device_info_toolbar)
    public Toolbar deviceInfoToolbar;

    /**
     * Not a RecyclerView holder: it takes the whole fragment view and binds it at once, so build
     * it only after a layout holding both ids exists.
     */
    public DeviceInfoFragmentViewHolder(View view) {
        ButterKnife.bind(this, view);
    }

    public final RecyclerView getCollectionList() {
        return collectionList;
    }

    public final Toolbar getDeviceInfoToolbar() {
        return deviceInfoToolbar;
    }
}
