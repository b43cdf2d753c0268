/*
 * Holds two views of a RecyclerView row whose root must be a ConstraintLayout, bound by
 * ButterKnife in the constructor and returned by the getters.
 */
package ui.devices;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

public final class NoDevicesPlaceholderViewHolder extends RecyclerView.ViewHolder {

   /**
    * Typed as ConstraintLayout and hiding the inherited itemView, so getItemView needs no cast.
    * The constructor accepts only that layout type.
    */
   public final ConstraintLayout itemView;

   /**
    * Both fields are plain View, so any view type found under these ids is accepted.
    */
   @BindView(R.id.compatible_device_list_button) public View compatibleDeviceListButton;
   @BindView(R.id.pair_device_button) public View pairDeviceButton;

   public NoDevicesPlaceholderViewHolder(ConstraintLayout itemView) {
      super(itemView);
      this.itemView = itemView;
      ButterKnife.bind(this, itemView);
   }

   public final View getCompatibleDeviceListButton() {
      View compatibleDeviceListButton = this.compatibleDeviceListButton;
      return compatibleDeviceListButton;
   }

   public final View getPairDeviceButton() {
      View pairDeviceButton = this.pairDeviceButton;
      return pairDeviceButton;
   }

   public final ConstraintLayout getItemView() {
      return this.itemView;
   }
}
