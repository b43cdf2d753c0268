/*
 * Binds an inflated LinearLayout with a RecyclerView and a Toolbar, exposing both as final fields
 * once bind has found them by id. bind throws if either is missing, naming the first one not
 * found.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.explore.R;

/**
 * View binding for a list with a appcompat toolbar.
 */
public final class ListToolbarBinding2 implements androidx.viewbinding.ViewBinding {

    public final LinearLayout rootView;

    public final RecyclerView list;
    public final Toolbar toolbar;

    public ListToolbarBinding2(LinearLayout rootView, RecyclerView list,
                               Toolbar toolbar) {
        this.rootView = rootView;
        this.list = list;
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
    public static ListToolbarBinding2 bind(View rootView) {
        // list is checked before toolbar, and id is left at the failing lookup's id. A missing
        // list is therefore reported as list even when the toolbar is absent too.
        int id;
        id = R.id.list;
        RecyclerView list = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (list != null) {
            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (toolbar != null) {
                // The root cast to LinearLayout happens last, after both children are found.
                return new ListToolbarBinding2((LinearLayout) rootView, list, toolbar);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
