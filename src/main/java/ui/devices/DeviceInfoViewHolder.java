/*
 * Holds the views of one RecyclerView row so they are looked up once, not on every bind. The
 * constructor first loads an animated drawable from a resource and throws if that fails. It then
 * has ButterKnife fill the twelve @BindView fields from the row view through
 * DeviceInfoViewHolder_ViewBinding. The getters hand those fields back, and the public fields can
 * also be read directly.
 */
package ui.devices;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

/**
 * Each instance is tied to the one row view passed in. RecyclerView reuses holders, so these views
 * keep whatever an earlier bind set until it is overwritten.
 */
public final class DeviceInfoViewHolder extends RecyclerView.ViewHolder {

   /**
    * Hides the inherited ViewHolder field of the same name; the constructor points both at the
    * same view.
    */
   public final View itemView;
   /**
    * Created once per holder in the constructor and never null afterwards. Nothing in this class
    * attaches it to a view, so callers must set it where they need it.
    */
   public final AnimatedVectorDrawableCompat syncDrawable;

   @BindView(R.id.device_info_icon) public ImageView deviceInfoIcon;
   @BindView(R.id.device_info_name_text) public TextView deviceInfoName;
   @BindView(R.id.device_info_status_text) public TextView deviceInfoStatus;
   @BindView(R.id.device_info_serial_number_text) public TextView deviceInfoSerialNumber;
   @BindView(R.id.device_info_synced_date_text) public TextView deviceInfoSyncedDate;
   @BindView(R.id.device_info_not_connected) public View deviceInfoNotConnected;
   @BindView(R.id.device_info_sync_button) public AppCompatImageView deviceInfoSyncButton;
   @BindView(R.id.device_beta_label) public TextView deviceBetaLabel;
   @BindView(R.id.deviceSyncErrorLabel) public AppCompatTextView deviceSyncErrorLabel;
   @BindView(R.id.removeDeviceButton) public Button removeDeviceButton;
   @BindView(R.id.currentActivityButton) public Button currentlyRecordingButton;
   @BindView(R.id.guest_device_label) public TextView guestDeviceLabel;

   public DeviceInfoViewHolder(Context context, View itemView) {
      super(itemView);
      this.itemView = itemView;
      // create returns null when the resource cannot be loaded. The check below turns that into an
      // immediate NullPointerException, so a holder never exists without its drawable.
      AnimatedVectorDrawableCompat drawable = AnimatedVectorDrawableCompat.create(context, R.drawable.ic_em_animated_sync);
      if (drawable == null) {
         throw new NullPointerException();
      }
      this.syncDrawable = drawable;
      // Runs after super() and the field assignment, so itemView is set. A required id that is
      // missing, or a view of the wrong type, throws here, so the failure happens when the row is
      // created rather than at a later bind.
      ButterKnife.bind(this, this.itemView);
   }

   /**
    * Each getter below returns the public field as it stands, so writing the field and calling the
    * getter see the same view.
    */
   public final Button getCurrentlyRecordingButton() {
      Button currentlyRecordingButton = this.currentlyRecordingButton;
      return currentlyRecordingButton;
   }

   public final TextView getDeviceBetaLabel() {
      TextView deviceBetaLabel = this.deviceBetaLabel;
      return deviceBetaLabel;
   }

   public final ImageView getDeviceInfoIcon() {
      ImageView deviceInfoIcon = this.deviceInfoIcon;
      return deviceInfoIcon;
   }

   public final TextView getDeviceInfoName() {
      TextView deviceInfoName = this.deviceInfoName;
      return deviceInfoName;
   }

   public final View getDeviceInfoNotConnected() {
      View deviceInfoNotConnected = this.deviceInfoNotConnected;
      return deviceInfoNotConnected;
   }

   public final TextView getDeviceInfoSerialNumber() {
      TextView deviceInfoSerialNumber = this.deviceInfoSerialNumber;
      return deviceInfoSerialNumber;
   }

   public final TextView getDeviceInfoStatus() {
      TextView deviceInfoStatus = this.deviceInfoStatus;
      return deviceInfoStatus;
   }

   public final AppCompatImageView getDeviceInfoSyncButton() {
      AppCompatImageView deviceInfoSyncButton = this.deviceInfoSyncButton;
      return deviceInfoSyncButton;
   }

   public final TextView getDeviceInfoSyncedDate() {
      TextView deviceInfoSyncedDate = this.deviceInfoSyncedDate;
      return deviceInfoSyncedDate;
   }

   public final AppCompatTextView getDeviceSyncErrorLabel() {
      AppCompatTextView deviceSyncErrorLabel = this.deviceSyncErrorLabel;
      return deviceSyncErrorLabel;
   }

   public final TextView getGuestDeviceLabel() {
      TextView guestDeviceLabel = this.guestDeviceLabel;
      return guestDeviceLabel;
   }

   public final Button getRemoveDeviceButton() {
      Button removeDeviceButton = this.removeDeviceButton;
      return removeDeviceButton;
   }

   /**
    * Returns the drawable loaded in the constructor, which is never null.
    */
   public final AnimatedVectorDrawableCompat getSyncDrawable() {
      return this.syncDrawable;
   }
}
