/*
 * Gathers a screen's toolbar, device RecyclerView and network status view in one plain object,
 * bound by ButterKnife in the constructor. It is not a RecyclerView.ViewHolder and keeps no
 * reference to the view it was bound from.
 */
package ui.devices;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

import ui.devices.networkstatus.NetworkStatusView;

public final class DevicesFragmentViewHolder {

   @BindView(R.id.titleToolbar) public Toolbar toolbar;
   @BindView(R.id.device_list) public RecyclerView deviceList;
   @BindView(R.id.networkStatusView) public NetworkStatusView networkStatusView;

   public DevicesFragmentViewHolder(View view) {
      ButterKnife.bind(this, view);
   }

   public final RecyclerView getDeviceList() {
      RecyclerView deviceList = this.deviceList;
      return deviceList;
   }

   /**
    * May return null: the binding treats this view as optional, so layouts without it still bind.
    */
   public final NetworkStatusView getNetworkStatusView() {
      NetworkStatusView networkStatusView = this.networkStatusView;
      return networkStatusView;
   }

   public final Toolbar getToolbar() {
      Toolbar toolbar = this.toolbar;
      return toolbar;
   }
}
