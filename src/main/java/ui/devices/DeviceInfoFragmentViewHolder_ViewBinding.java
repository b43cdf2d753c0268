package ui.devices;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import p.b.a;

/**
 * Both IDs must exist in the view handed to DeviceInfoFragmentViewHolder, as a Toolbar and a
 * RecyclerView.
 */
public final class DeviceInfoFragmentViewHolder_ViewBinding implements Unbinder {
    public DeviceInfoFragmentViewHolder_ViewBinding(DeviceInfoFragmentViewHolder target, View source) {
        target.deviceInfoToolbar = a.c(source, R.id.device_info_toolbar, "field 'deviceInfoToolbar'", Toolbar.class);
        target.collectionList = a.c(source, R.id.device_info_collection_list, "field 'collectionList'", RecyclerView.class);
    }

    public void unbind() {
    }
}
