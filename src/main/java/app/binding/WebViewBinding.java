/*
 * Binds a screen with a toolbar, a WebView and a ProgressBar on a ConstraintLayout root. bind
 * finds the three children in order and builds the holder, or throws an exception naming the first
 * one absent.
 */
package app.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class WebViewBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final WebView webView;
    /**
     * A plain ProgressBar reference; nothing in this holder shows or hides it.
     */
    @NonNull
    public final ProgressBar webViewSpinner;

    public WebViewBinding(@NonNull ConstraintLayout rootView, @NonNull Toolbar toolbar,
            @NonNull WebView webView, @NonNull ProgressBar webViewSpinner) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.webView = webView;
        this.webViewSpinner = webViewSpinner;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WebViewBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing required view.
        int id;
        // If toolbar is missing, id stays R.id.toolbar and neither webView nor webViewSpinner is
        // searched. Each id is set before its search so the message matches the absent view.
        missingId: {
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.webView;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            id = R.id.webViewSpinner;
            ProgressBar webViewSpinner = ViewBindings.findChildViewById(rootView, id);
            if (webViewSpinner == null) {
                break missingId;
            }

            // All three children were found; the cast then requires a ConstraintLayout root.
            return new WebViewBinding((ConstraintLayout) rootView, toolbar, webView, webViewSpinner);
        }
        // getResourceName throws Resources.NotFoundException instead of reaching this
        // NullPointerException if id is not a known resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
