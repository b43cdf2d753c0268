/*
 * Sets the zoom-in group, WebView and toolbar fields of a SelectRegionFragmentViewHolder by
 * looking up each id under the given root and checking its type.
 */
package ui.map.download;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

/**
 * Bind fields in {@link SelectRegionFragmentViewHolder}
 */
public final class SelectRegionFragmentViewHolder_ViewBinding implements Unbinder {
    /**
     * A failed lookup throws at once, so the fields after it stay unset. Binding the zoom group
     * first, unlike the holder's field order, does not change the result.
     */
    public SelectRegionFragmentViewHolder_ViewBinding(SelectRegionFragmentViewHolder target, View view) {
        target.zoomInGroup = Utils.findRequiredViewAsType(view, R.id.webview_zoom_in_group, "field 'zoomInGroup'", Group.class);
        target.webView = Utils.findRequiredViewAsType(view, R.id.mapWebView, "field 'webView'", WebView.class);
        target.navigationToolbar = Utils.findRequiredViewAsType(view, R.id.navigationToolbar, "field 'navigationToolbar'", Toolbar.class);
    }

    @Override
    public void unbind() {
        // Bound views are not released.
    }
}
