/*
 * Holds the toolbar, the WebView and a ConstraintLayout Group of the region-selection screen, all
 * bound from a root view at construction. ButterKnife.bind locates
 * SelectRegionFragmentViewHolder_ViewBinding, which sets the three public fields. The getters
 * return those fields.
 */
package ui.map.download;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Group;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

import h0.g;

@g
public final class SelectRegionFragmentViewHolder {

    @BindView(R.id.navigationToolbar)
    public Toolbar navigationToolbar;

    @BindView(R.id.mapWebView)
    public WebView webView;

    /**
     * A Group, so its visibility applies to every view it references in the layout.
     */
    @BindView(R.id.webview_zoom_in_group)
    public Group zoomInGroup;

    /**
     * The root must carry all three ids with the bound types, or construction fails.
     */
    public SelectRegionFragmentViewHolder(View root) {
        ButterKnife.bind(this, root);
    }

    // Each getter throws a NullPointerException while its view is not bound.
    public final Toolbar getNavigationToolbar() {
        Toolbar navigationToolbar = this.navigationToolbar;
        if (navigationToolbar == null) {
            throw null;
        }
        return navigationToolbar;
    }

    public final WebView getWebView() {
        // Reading the field once into a local keeps the checked and returned reference the same.
        WebView webView = this.webView;
        if (webView == null) {
            throw null;
        }
        return webView;
    }

    public final Group getZoomInGroup() {
        Group zoomInGroup = this.zoomInGroup;
        if (zoomInGroup == null) {
            throw null;
        }
        return zoomInGroup;
    }
}
