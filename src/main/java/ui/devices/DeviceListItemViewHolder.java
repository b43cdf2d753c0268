/*
 * Caches the views of one device row in a RecyclerView so whoever fills in row data can reach them
 * through getters; these include a nested RecyclerView and the section around it. The constructor
 * loads an animated drawable from a resource first and throws if it cannot. It then lets
 * ButterKnife fill the eleven @BindView fields through DeviceListItemViewHolder_ViewBinding. Once
 * that binding's unbind runs, all eleven fields and their getters return null, while itemView and
 * the drawable stay set.
 */
package ui.devices;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

public final class DeviceListItemViewHolder extends RecyclerView.ViewHolder {

   /**
    * Hides the inherited ViewHolder itemView. Both refer to the view passed to the constructor,
    * and getItemView returns this one.
    */
   public final View itemView;
   /**
    * One per holder, created in the constructor. This class only stores it and never attaches it
    * to a view.
    */
   public final AnimatedVectorDrawableCompat syncDrawable;

   @BindView(R.id.deviceImage) public AppCompatImageView image;
   @BindView(R.id.deviceName) public TextView name;
   @BindView(R.id.deviceStatus) public TextView status;
   @BindView(R.id.deviceLastSync) public TextView lastSync;
   @BindView(R.id.deviceSyncErrorLabel) public AppCompatTextView deviceSyncErrorLabel;
   @BindView(R.id.syncButton) public AppCompatImageView syncButton;
   @BindView(R.id.notConnectedIcon) public View notConnectedIcon;
   @BindView(R.id.currentActivityLabel) public TextView currentActivity;
   @BindView(R.id.inreach_features_section) public LinearLayout inreachFeaturesSection;
   /**
    * A RecyclerView nested inside the row. This class sets no adapter or layout manager on it, so
    * the caller must supply them before it can show items.
    */
   @BindView(R.id.inreach_features) public RecyclerView inreachFeatures;
   @BindView(R.id.guest_device_label) public TextView guestDeviceLabel;

   public DeviceListItemViewHolder(Context context,
                                   View itemView) {
      super(itemView);
      this.itemView = itemView;
      // create returns null if the resource fails to load. The check below turns that into a
      // NullPointerException, so this field is never null.
      AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(context, R.drawable.ic_em_animated_sync);
      if (drawable == null) {
         throw new NullPointerException();
      }
      this.syncDrawable = drawable;
      // Runs last, after itemView is set, and assigns the eleven @BindView fields through the
      // binding class.
      ButterKnife.bind(this, this.itemView);
   }

   public final TextView getCurrentActivity() {
      TextView currentActivity = this.currentActivity;
      return currentActivity;
   }

   public final AppCompatTextView getDeviceSyncErrorLabel() {
      AppCompatTextView deviceSyncErrorLabel = this.deviceSyncErrorLabel;
      return deviceSyncErrorLabel;
   }

   public final TextView getGuestDeviceLabel() {
      TextView guestDeviceLabel = this.guestDeviceLabel;
      return guestDeviceLabel;
   }

   public final AppCompatImageView getImage() {
      AppCompatImageView image = this.image;
      return image;
   }

   public final RecyclerView getInreachFeatures() {
      RecyclerView inreachFeatures = this.inreachFeatures;
      return inreachFeatures;
   }

   public final LinearLayout getInreachFeaturesSection() {
      LinearLayout inreachFeaturesSection = this.inreachFeaturesSection;
      return inreachFeaturesSection;
   }

   public final TextView getLastSync() {
      TextView lastSync = this.lastSync;
      return lastSync;
   }

   public final TextView getName() {
      TextView name = this.name;
      return name;
   }

   public final View getNotConnectedIcon() {
      View notConnectedIcon = this.notConnectedIcon;
      return notConnectedIcon;
   }

   /**
    * Never null once the constructor has returned.
    */
   public final AnimatedVectorDrawableCompat getSyncDrawable() {
      return this.syncDrawable;
   }

   public final TextView getStatus() {
      TextView status = this.status;
      return status;
   }

   public final AppCompatImageView getSyncButton() {
      AppCompatImageView syncButton = this.syncButton;
      return syncButton;
   }

   public final View getItemView() {
      return this.itemView;
   }
}
