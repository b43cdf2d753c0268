/*
 * Holds the three views of the installed-maps screen: the installed-maps list, the toolbar and the
 * label for when there are no maps. The constructor passes the root view to ButterKnife, which
 * creates ManageMapsViewHolder_ViewBinding to fill the public fields. The getters then return
 * those fields.
 */
package ui.map.download;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

import h0.g;

@g
public final class ManageMapsViewHolder {

    @BindView(R.id.installed_maps_list)
    public RecyclerView installedMapsList;

    @BindView(R.id.navigationToolbar)
    public Toolbar navigationToolbar;

    @BindView(R.id.no_maps_label)
    public TextView noMapsLabel;

    /**
     * The root must contain all three ids with the bound types. Each lookup is required, so a
     * missing view makes construction fail rather than leaving a field null.
     */
    public ManageMapsViewHolder(View root) {
        ButterKnife.bind(this, root);
    }

    // Each getter throws a NullPointerException while its view is not bound.
    public final RecyclerView getInstalledMapsList() {
        // Reading the field once into a local means the null check and the returned value see the
        // same reference.
        RecyclerView installedMapsList = this.installedMapsList;
        if (installedMapsList == null) {
            throw null;
        }
        return installedMapsList;
    }

    public final Toolbar getNavigationToolbar() {
        Toolbar navigationToolbar = this.navigationToolbar;
        if (navigationToolbar == null) {
            throw null;
        }
        return navigationToolbar;
    }

    public final TextView getNoMapsLabel() {
        TextView noMapsLabel = this.noMapsLabel;
        if (noMapsLabel == null) {
            throw null;
        }
        return noMapsLabel;
    }
}
