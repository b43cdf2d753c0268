/*
 * Holds the views of one feature row in a RecyclerView list: the whole row view and the name text,
 * which ButterKnife fills from the R.id.feature_name view inside the row.
 */
package ui.map.pick;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

public final class MapPickItemViewHolderFeature extends RecyclerView.ViewHolder {
  @BindView(R.id.feature_name)
  public AppCompatTextView name;

  public final View rootView;

  public MapPickItemViewHolderFeature(View rootView) {
    super(rootView);

    this.rootView = rootView;
    ButterKnife.bind(this, rootView);
  }

  public final AppCompatTextView getName() {
    return name;
  }
}
