/*
 * Holds the activity's views, which ButterKnife assigns into the @BindView fields when the
 * constructor calls bind. It also holds a divider decoration and a back-arrow icon that are
 * created once and reused. Callers read views through the getters and toggle the toolbar icon and
 * the list divider. The divider state is tracked in itemDecorationAttached, so repeated calls with
 * the same value change nothing.
 */
package ui.legal;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import h0.g;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.DividerItemDecoration;

@g
public final class LandingActivityViewHolder {

  @BindView(R.id.container) public View container;
  @BindView(R.id.content) public View content;
  @BindView(R.id.background) public ImageView background;
  @BindView(R.id.appbar) public AppBarLayout appbar;
  @BindView(R.id.toolbar) public Toolbar toolbar;
  @BindView(R.id.collapsingToolbarLayout) public CollapsingToolbarLayout collapsingToolbarLayout;
  @BindView(R.id.positiveButton) public Button positiveButton;
  @BindView(R.id.negativeButton) public Button negativeButton;
  @BindView(R.id.list) public RecyclerView recyclerView;
  @BindView(R.id.webView) public WebView webView;

  /**
   * Vertical divider (orientation 1 is DividerItemDecoration.VERTICAL); the same instance is both
   * added and removed, so removal finds it.
   */
  public final DividerItemDecoration dividerItemDecoration;
  public final Drawable navigationIcon;
  /**
   * Must mirror whether dividerItemDecoration is on recyclerView, because setItemDecorationEnabled
   * trusts this flag instead of asking the list.
   */
  public boolean itemDecorationAttached;

  /**
   * The activity's content view must already be set, because ButterKnife.bind looks up every
   * required id in the activity's window and throws if one is missing.
   */
  public LandingActivityViewHolder(Activity activity) {
    dividerItemDecoration = new DividerItemDecoration(activity, 1);
    navigationIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_arrow_back_white_24dp);
    ButterKnife.bind(this, activity);
  }

  public final AppBarLayout getAppbar() {
    return appbar;
  }

  public final ImageView getBackground() {
    return background;
  }

  public final CollapsingToolbarLayout getCollapsingToolbarLayout() {
    return collapsingToolbarLayout;
  }

  public final View getContainer() {
    return container;
  }

  public final View getContent() {
    return content;
  }

  public final Button getNegativeButton() {
    return negativeButton;
  }

  public final Button getPositiveButton() {
    return positiveButton;
  }

  public final RecyclerView getRecyclerView() {
    return recyclerView;
  }

  public final Toolbar getToolbar() {
    return toolbar;
  }

  public final WebView getWebView() {
    return webView;
  }

  /**
   * Passing false sets a null icon, which removes it; true reuses the drawable loaded in the
   * constructor.
   */
  public final void setNavigationIconVisible(boolean visible) {
    toolbar.setNavigationIcon(visible ? navigationIcon : null);
  }

  public final void setItemDecorationEnabled(boolean enabled) {
    // Only a change does anything: calling with true twice would otherwise add the same decoration
    // a second time and draw each divider twice.
    if (enabled != itemDecorationAttached) {
      if (enabled) {
        recyclerView.addItemDecoration(dividerItemDecoration);
      } else {
        recyclerView.removeItemDecoration(dividerItemDecoration);
      }
      itemDecorationAttached = enabled;
    }
  }
}
