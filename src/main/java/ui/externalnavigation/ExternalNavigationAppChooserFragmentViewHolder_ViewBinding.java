/*
 * ButterKnife.bind on the app chooser fragment's view holder runs this constructor, which stores
 * the RecyclerView found under the given root view.
 */
package ui.externalnavigation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class ExternalNavigationAppChooserFragmentViewHolder_ViewBinding implements Unbinder {
    public ExternalNavigationAppChooserFragmentViewHolder_ViewBinding(ExternalNavigationAppChooserFragmentViewHolder viewHolder, View
            view) {
        // Fails at bind time if the id is missing or the view is not a RecyclerView; the quoted
        // field name only labels that error.
        viewHolder.externalNavigationAppList = Utils.findRequiredViewAsType(view, R.id.chooser_app_list, "field " +
                "'externalNavigationAppList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // Bound views are left in place.
    }
}
