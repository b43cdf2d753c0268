/*
 * ButterKnife.bind on each chooser list row runs this constructor, which stores the row's icon and
 * label views found under the row view.
 */
package ui.externalnavigation;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class ExternalNavigationAppChooserItemViewHolder_ViewBinding implements Unbinder {
    public ExternalNavigationAppChooserItemViewHolder_ViewBinding(ExternalNavigationAppChooserItemViewHolder viewHolder, View view) {
        // Each lookup throws if its id is missing or the view has the wrong type, so a bound row
        // never keeps a null icon or label.
        viewHolder.icon = Utils.findRequiredViewAsType(view, R.id.external_navigation_app_icon, "field 'icon'", AppCompatImageView.class);
        viewHolder.label = Utils.findRequiredViewAsType(view, R.id.external_navigation_app_label, "field 'label'", TextView.class);
    }

    @Override
    public void unbind() {
        // Bound views are left in place.
    }
}
