/*
 * Holds the views of a two-line row in a RecyclerView list: title, subtitle, icon and the row
 * itself. It also keeps a Runnable that callers can attach and read back. ButterKnife fills the
 * three bound views during construction.
 */
package ui.map.pick;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

public final class MapPickItemViewHolderTwoLine extends RecyclerView.ViewHolder {
  @BindView(R.id.title)
  public TextView title;

  @BindView(R.id.subtitle)
  public TextView subtitle;

  @BindView(R.id.icon)
  public ImageView icon;

  public final View rootView;

  /**
   * Null until setCallback is called, and this class stores it but never runs it.
   */
  public Runnable callback;

  public MapPickItemViewHolderTwoLine(View rootView) {
    super(rootView);

    this.rootView = rootView;
    ButterKnife.bind(this, rootView);
  }

  public final ImageView getIcon() {
    return icon;
  }

  public final Runnable getCallback() {
    return callback;
  }

  public final TextView getSubtitle() {
    return subtitle;
  }

  public final TextView getTitle() {
    return title;
  }

  public final View getRootView() {
    return rootView;
  }

  public final void setCallback(Runnable callback) {
    this.callback = callback;
  }
}
