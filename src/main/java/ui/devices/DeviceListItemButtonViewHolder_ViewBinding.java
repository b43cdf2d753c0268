/*
 * Sets the holder's button and title fields from the row view. Both lookups are required, so a
 * missing id or a view of another type throws IllegalStateException while the holder is being
 * constructed.
 */
package ui.devices;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class DeviceListItemButtonViewHolder_ViewBinding implements Unbinder {

   public DeviceListItemButtonViewHolder_ViewBinding(DeviceListItemButtonViewHolder target, View source) {
      target.button = Utils.findRequiredViewAsType(source, R.id.button, "field 'button'", ConstraintLayout.class);
      target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
   }

    /**
     * Has no body, so the fields keep their views after unbind.
     */
    public void unbind() {
    }
}
