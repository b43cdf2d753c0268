/*
 * Caches the single Button of a list row, which ButterKnife binds from the row view in the
 * constructor.
 */
package ui.devices;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

public final class ListButtonWithImageViewHolder extends RecyclerView.ViewHolder {

   /**
    * Hides the inherited itemView; both refer to the view passed to the constructor.
    */
   public final View itemView;

   @BindView(R.id.button) public Button button;

   public ListButtonWithImageViewHolder(View itemView) {
      super(itemView);
      this.itemView = itemView;
      ButterKnife.bind(this, this.itemView);
   }

   public final Button getButton() {
      Button button = this.button;
      return button;
   }
}
