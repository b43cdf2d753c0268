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

import p.b.a;

public final class LandingActivityViewHolder_ViewBinding implements Unbinder {
  /**
   * Each string names the field it fills, so keep it matched to the field on the left.
   */
  public LandingActivityViewHolder_ViewBinding(LandingActivityViewHolder viewHolder, View view) {
    viewHolder.container = a.a(view, R.id.container, "field 'container'");
    viewHolder.content = a.a(view, R.id.content, "field 'content'");
    viewHolder.background =
        a.c(view, R.id.background, "field 'background'", ImageView.class);
    viewHolder.appbar =
        a.c(view, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    viewHolder.toolbar =
        a.c(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    viewHolder.collapsingToolbarLayout =
        a.c(view, R.id.collapsingToolbarLayout, "field 'collapsingToolbarLayout'",
            CollapsingToolbarLayout.class);
    viewHolder.positiveButton = a.c(view, R.id.positiveButton,
        "field 'positiveButton'", Button.class);
    viewHolder.negativeButton = a.c(view, R.id.negativeButton,
        "field 'negativeButton'", Button.class);
    // The field is named recyclerView, but the layout id is list.
    viewHolder.recyclerView =
        a.c(view, R.id.list, "field 'recyclerView'", RecyclerView.class);
    viewHolder.webView = a.c(view, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    // Nothing to release.
  }
}
