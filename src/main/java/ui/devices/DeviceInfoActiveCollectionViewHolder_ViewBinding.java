/*
 * Looks up the three active-collection row views by id and assigns them to the holder's public
 * fields; unbind is empty, so nothing is cleared.
 */
package ui.devices;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class DeviceInfoActiveCollectionViewHolder_ViewBinding implements Unbinder {
    public DeviceInfoActiveCollectionViewHolder_ViewBinding(DeviceInfoActiveCollectionViewHolder target, View source) {
        // findRequiredViewAsType fails with the given field label when an id is absent or the view
        // has another type, so all three ids must stay in the row layout.
        target.layout = Utils.findRequiredViewAsType(source, R.id.device_info_active_collection, "field 'layout'", ConstraintLayout.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.device_info_active_collection_title, "field 'title'", TextView.class);
        target.collectionName = Utils.findRequiredViewAsType(source, R.id.device_info_active_collection_name, "field 'collectionName'", TextView.class);
    }

    public void unbind() {
    }
}
