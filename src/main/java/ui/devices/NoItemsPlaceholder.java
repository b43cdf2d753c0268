/*
 * Caches the text view of a placeholder row, which ButterKnife binds from the row view in the
 * constructor.
 */
package ui.devices;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

/**
 * Keeps no itemView field of its own; the row view is reached through the inherited ViewHolder
 * field.
 */
public final class NoItemsPlaceholder extends RecyclerView.ViewHolder {

   @BindView(R.id.placeholder_text) public TextView placeholderText;

   public NoItemsPlaceholder(View itemView) {
      super(itemView);
      ButterKnife.bind(this, itemView);
   }

   public final TextView getPlaceholderText() {
      TextView placeholderText = this.placeholderText;
      return placeholderText;
   }
}
