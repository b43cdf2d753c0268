/*
 * Binds an inflated LinearLayout holding a FrameLayout scene root and a Toolbar, and gives callers
 * typed final references to both. bind checks the scene root first, then the toolbar, and throws
 * naming the first one missing.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.garmin.android.apps.explore.R;

/**
 * View binding for the forecast request options screen.
 */
public final class ForecastRequestOptionsBinding implements androidx.viewbinding.ViewBinding {

    public final LinearLayout rootView;

    /**
     * Exposed exactly as found; this class does nothing else with either child beyond holding the
     * reference.
     */
    public final FrameLayout forecastRequestOptionsSceneRoot;
    public final Toolbar toolbar;

    public ForecastRequestOptionsBinding(LinearLayout rootView,
                                         FrameLayout forecastRequestOptionsSceneRoot,
                                         Toolbar toolbar) {
        this.rootView = rootView;
        this.forecastRequestOptionsSceneRoot = forecastRequestOptionsSceneRoot;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Bind the view to a binding.
     *
     * @param rootView Root view of the layout to bind.
     * @return A new binding.
     */
    public static ForecastRequestOptionsBinding bind(View rootView) {
        // id tracks the latest lookup. If the scene root is absent, the toolbar is never searched
        // and the error names forecast_request_options_scene_root.
        int id;
        id = R.id.forecast_request_options_scene_root;
        FrameLayout forecastRequestOptionsSceneRoot = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (forecastRequestOptionsSceneRoot != null) {
            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (toolbar != null) {
                // The root is cast to LinearLayout only after both children exist, so a wrong root
                // type throws ClassCastException here rather than earlier.
                return new ForecastRequestOptionsBinding((LinearLayout) rootView, forecastRequestOptionsSceneRoot, toolbar);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
