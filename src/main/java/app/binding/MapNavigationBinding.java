/*
 * Binds a ConstraintLayout root that holds a WebView, a toolbar, a ConstraintLayout Group, and a
 * text label with a progress bar. bind fetches the five children by id in order and builds the
 * binding only when every lookup succeeds. Otherwise it throws with the name of the first missing
 * id. Two fields have names that differ from their ids, which matters when searching the layout
 * for them.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class MapNavigationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final WebView mapWebView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Bound from R.id.webview_zoom_in_group. bind checks only the Group itself, not the views it
   * references.
   */
  @NonNull
  public final Group zoomInGroup;

  @NonNull
  public final TextView zoomingInLabel;

  @NonNull
  public final ProgressBar zoomingInProgress;

  public MapNavigationBinding(@NonNull ConstraintLayout rootView, @NonNull WebView mapWebView,
      @NonNull Toolbar toolbar, @NonNull Group zoomInGroup, @NonNull TextView zoomingInLabel,
      @NonNull ProgressBar zoomingInProgress) {
    this.rootView = rootView;
    this.mapWebView = mapWebView;
    this.toolbar = toolbar;
    this.zoomInGroup = zoomInGroup;
    this.zoomingInLabel = zoomingInLabel;
    this.zoomingInProgress = zoomingInProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapNavigationBinding bind(@NonNull View view) {
    // On a missing view, id names the lookup that failed.
    int id;
    missingId: {
      id = R.id.mapWebView;
      WebView mapWebView = ViewBindings.findChildViewById(view, id);
      if (mapWebView == null) {
        break missingId;
      }

      // The toolbar field comes from R.id.navigationToolbar, not R.id.toolbar, so renaming that
      // layout id means changing this line.
      id = R.id.navigationToolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(view, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.webview_zoom_in_group;
      Group webviewZoomInGroup = ViewBindings.findChildViewById(view, id);
      if (webviewZoomInGroup == null) {
        break missingId;
      }

      id = R.id.zooming_in_label;
      TextView zoomingInLabel = ViewBindings.findChildViewById(view, id);
      if (zoomingInLabel == null) {
        break missingId;
      }

      id = R.id.zooming_in_progress;
      ProgressBar zoomingInProgress = ViewBindings.findChildViewById(view, id);
      if (zoomingInProgress == null) {
        break missingId;
      }

      // The cast runs only after all lookups pass; a root that is not a ConstraintLayout throws
      // ClassCastException.
      return new MapNavigationBinding((ConstraintLayout) view, mapWebView, toolbar,
          webviewZoomInGroup, zoomingInLabel, zoomingInProgress);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
