package ui.externalnavigation;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

import h0.g;

/**
 * Every field is set by ButterKnife.bind in the constructor, so the view passed in must already
 * contain chooser_app_list.
 */
@g
public final class ExternalNavigationAppChooserFragmentViewHolder {

    @BindView(R.id.chooser_app_list)
    public RecyclerView externalNavigationAppList;

    public ExternalNavigationAppChooserFragmentViewHolder(View v) {
        ButterKnife.bind(this, v);
    }

    /**
     * Get the list where the external navigation apps are being displayed.
     *
     * @return the external navigation app list
     */
    public final RecyclerView getExternalNavigationAppList() {
        // Throws instead of returning null when binding left the list unset.
        if (externalNavigationAppList == null) {
            throw new NullPointerException();
        }
        return externalNavigationAppList;
    }
}
