/*
 * Fills all five collection-row fields of DeviceInfoListItemViewHolder from the row's root view,
 * each as a required view of a fixed type. unbind is empty, so the holder keeps its views.
 */
package ui.devices;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class DeviceInfoListItemViewHolder_ViewBinding implements Unbinder {
    public DeviceInfoListItemViewHolder_ViewBinding(DeviceInfoListItemViewHolder target, View source) {
        // Each lookup fails with its field label if the id is missing or holds another type, so
        // all five ids and types must match the row layout.
        target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", ConstraintLayout.class);
        target.collectionText = Utils.findRequiredViewAsType(source, R.id.collection_text, "field 'collectionText'", TextView.class);
        target.collectionSwitch = Utils.findRequiredViewAsType(source, R.id.collection_switch, "field 'collectionSwitch'", Switch.class);
        target.collectionLockIcon = Utils.findRequiredViewAsType(source, R.id.collection_lock_icon, "field 'collectionLockIcon'", AppCompatImageView.class);
        // This id is camel case while the others use underscores; the layout must use exactly this
        // spelling.
        target.collectionLargeImage = Utils.findRequiredViewAsType(source, R.id.collectionLargeImage, "field 'collectionLargeImage'", AppCompatImageView.class);
    }

    public void unbind() {
    }
}
