/*
 * Assigns the device info toolbar and collection list from the fragment's root view into the
 * holder; unbind leaves both fields set.
 */
package ui.devices;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class DeviceInfoFragmentViewHolder_ViewBinding implements Unbinder {
    public DeviceInfoFragmentViewHolder_ViewBinding(DeviceInfoFragmentViewHolder target, View source) {
        // Both lookups are required, so building this binding over a layout lacking either id
        // fails in the constructor.
        target.deviceInfoToolbar = Utils.findRequiredViewAsType(source, R.id.device_info_toolbar, "field 'deviceInfoToolbar'", Toolbar.class);
        target.collectionList = Utils.findRequiredViewAsType(source, R.id.device_info_collection_list, "field 'collectionList'", RecyclerView.class);
    }

    public void unbind() {
    }
}
