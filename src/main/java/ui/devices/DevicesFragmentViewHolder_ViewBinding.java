/*
 * Binds the three fields of DevicesFragmentViewHolder. The toolbar and the list are required, so a
 * missing id or a wrong type throws IllegalStateException. The network status view is looked up as
 * optional and is left null when the layout lacks it.
 */
package ui.devices;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

import ui.devices.networkstatus.NetworkStatusView;

public final class DevicesFragmentViewHolder_ViewBinding implements Unbinder {

   public DevicesFragmentViewHolder_ViewBinding(DevicesFragmentViewHolder target, View source) {
      target.toolbar = Utils.findRequiredViewAsType(source, R.id.titleToolbar, "field 'toolbar'", Toolbar.class);
      target.deviceList = Utils.findRequiredViewAsType(source, R.id.device_list, "field 'deviceList'", RecyclerView.class);
      target.networkStatusView = Utils.findOptionalViewAsType(source, R.id.networkStatusView, "field 'networkStatusView'", NetworkStatusView.class);
   }

    public void unbind() {
    }
}
