package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.explore.R;

/**
 * View binding for the map layers course creator list.
 */
public final class MapLayersCourseCreatorBinding implements androidx.viewbinding.ViewBinding {

    public final LinearLayout rootView;
    public final RecyclerView mapLayersCourseCreatorItemsList;

    public MapLayersCourseCreatorBinding(LinearLayout rootView, RecyclerView mapLayersCourseCreatorItemsList) {
        this.rootView = rootView;
        this.mapLayersCourseCreatorItemsList = mapLayersCourseCreatorItemsList;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate a new view and binding for the layout.
     *
     * @param inflater Layout inflater used to inflate the view.
     * @param parent   Parent to be used for the inflated view.
     * @param attach   {@code true} to attach the inflated view to the {@code parent}.
     * @return A new binding.
     */
    public static MapLayersCourseCreatorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // attachToRoot is false, so the view is added only when attach is true, and then parent
        // must be non-null.
        View view = inflater.inflate(R.layout.map_layers_course_creator, parent, false);
        if (attach) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Bind the view to a binding.
     *
     * @param rootView Root view of the layout to bind.
     * @return A new binding.
     */
    public static MapLayersCourseCreatorBinding bind(View rootView) {
        // With just one required view there is no id variable to track. The same constant is
        // passed again to build the failure message.
        RecyclerView mapLayersCourseCreatorItemsList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.mapLayersCourseCreatorItemsList);
        if (mapLayersCourseCreatorItemsList == null) {
            String missingId = rootView.getResources().getResourceName(R.id.mapLayersCourseCreatorItemsList);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast runs only after the list was found, so a missing list is reported before a
        // wrong root type.
        return new MapLayersCourseCreatorBinding((LinearLayout) rootView, mapLayersCourseCreatorItemsList);
    }
}
