/*
 * Holds a title text and a ConstraintLayout used as the button of one list row. ButterKnife binds
 * both in the constructor, and the getters return them.
 */
package ui.devices;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

public final class DeviceListItemButtonViewHolder extends RecyclerView.ViewHolder {

   public final View itemView;

   /**
    * This id comes from ButterKnife's own R class, not the app's, so the row layout must use that
    * id for the title.
    */
   @BindView(butterknife.R.id.title) public TextView title;
   @BindView(R.id.button) public ConstraintLayout button;

   public DeviceListItemButtonViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
      ButterKnife.bind(this, itemView);
   }

   public final ConstraintLayout getButton() {
      ConstraintLayout button = this.button;
      return button;
   }

   public final TextView getTitle() {
      TextView title = this.title;
      return title;
   }
}
