/*
 * Assigns the eleven bound fields of a DeviceListItemViewHolder from its row view, and sets them
 * back to null on unbind. The constructor keeps the target so that unbind can reach it later. Each
 * field gets the result of a call that takes the source view, a layout id and the quoted field
 * name; all but notConnectedIcon also pass the expected class.
 */
package ui.devices;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import p.b.a;

public final class DeviceListItemViewHolder_ViewBinding implements Unbinder {
   /**
    * Used only by unbind and never cleared. unbind can therefore run more than once, and each run
    * simply writes null again.
    */
   private DeviceListItemViewHolder target;

   public DeviceListItemViewHolder_ViewBinding(DeviceListItemViewHolder target, View source) {
      this.target = target;
      target.image = a.c(source, R.id.deviceImage, "field 'image'", AppCompatImageView.class);
      target.name = a.c(source, R.id.deviceName, "field 'name'", TextView.class);
      target.deviceSyncErrorLabel = a.c(source, R.id.deviceSyncErrorLabel, "field 'deviceSyncErrorLabel'", AppCompatTextView.class);
      target.status = a.c(source, R.id.deviceStatus, "field 'status'", TextView.class);
      target.lastSync = a.c(source, R.id.deviceLastSync, "field 'lastSync'", TextView.class);
      target.syncButton = a.c(source, R.id.syncButton, "field 'syncButton'", AppCompatImageView.class);
      // notConnectedIcon goes through a different call with no class argument, which matches its
      // plain View field type.
      target.notConnectedIcon = a.a(source, R.id.notConnectedIcon, "field 'notConnectedIcon'");
      target.currentActivity = a.c(source, R.id.currentActivityLabel, "field 'currentActivity'", TextView.class);
      target.inreachFeaturesSection = a.c(source, R.id.inreach_features_section, "field 'inreachFeaturesSection'", LinearLayout.class);
      target.inreachFeatures = a.c(source, R.id.inreach_features, "field 'inreachFeatures'", RecyclerView.class);
      target.guestDeviceLabel = a.c(source, R.id.guest_device_label, "field 'guestDeviceLabel'", TextView.class);
   }

   @Override
   public void unbind() {
      // Nulls the same eleven fields the constructor assigned, so the holder's getters for them
      // return null until it is bound again; itemView and syncDrawable are left untouched.
      DeviceListItemViewHolder target = this.target;
      target.image = null;
      target.name = null;
      target.deviceSyncErrorLabel = null;
      target.status = null;
      target.lastSync = null;
      target.syncButton = null;
      target.notConnectedIcon = null;
      target.currentActivity = null;
      target.inreachFeaturesSection = null;
      target.inreachFeatures = null;
      target.guestDeviceLabel = null;
   }
}
