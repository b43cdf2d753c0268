/*
 * Fills every @BindView field of a LandingActivityViewHolder by finding its id under the given
 * root view. It fails with the quoted field description when a view is missing or has the wrong
 * class. ButterKnife.bind in the holder's constructor reaches this class by its name, and unbind
 * leaves the fields set.
 */
package ui.legal;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import butterknife.internal.Utils;

public final class LandingActivityViewHolder_ViewBinding implements Unbinder {
  /**
   * Every lookup runs eagerly in this constructor, so the first absent id throws before the holder
   * is usable and skips the lookups after it.
   */
  public LandingActivityViewHolder_ViewBinding(LandingActivityViewHolder viewHolder, View view) {
    viewHolder.container = Utils.findRequiredView(view, R.id.container, "field 'container'");
    viewHolder.content = Utils.findRequiredView(view, R.id.content, "field 'content'");
    viewHolder.background =
        Utils.findRequiredViewAsType(view, R.id.background, "field 'background'", ImageView.class);
    viewHolder.appbar =
        Utils.findRequiredViewAsType(view, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    viewHolder.toolbar =
        Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    viewHolder.collapsingToolbarLayout =
        Utils.findRequiredViewAsType(view, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'",
            CollapsingToolbarLayout.class);
    viewHolder.positiveButton = Utils.findRequiredViewAsType(view, R.id.positiveButton,
        "field 'positiveButton'", Button.class);
    viewHolder.negativeButton = Utils.findRequiredViewAsType(view, R.id.negativeButton,
        "field 'negativeButton'", Button.class);
    // The layout id is list while the field is recyclerView; the quoted description names the
    // field, so an error message points at recyclerView.
    viewHolder.recyclerView =
        Utils.findRequiredViewAsType(view, R.id.list, "field 'recyclerView'", RecyclerView.class);
    viewHolder.webView = Utils.findRequiredViewAsType(view, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    // Nothing to release.
  }
}
