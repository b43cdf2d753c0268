/*
 * Gathers the views of a screen with a list and ten category image buttons, along with its
 * coordinator layout, app bar and toolbar, by binding them from the activity in the constructor.
 * Callers then reach them through getters, each of which returns the field as bound. Binding
 * happens once, in the constructor, so the activity's layout must be in place before this object
 * is created.
 */
package ui.waypoint.symbol;

import android.app.Activity;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;
import com.google.android.material.appbar.AppBarLayout;

import androidx.annotation.Keep;

/**
 * Fields are public rather than private because RenbeDexActivityViewHolder_ViewBinding
 * writes them directly. Each id must exist in the activity layout with a view of the declared
 * type.
 */
@Keep
public final class RenbeDexActivityViewHolder {

    /**
     * The binding class repeats these ids by hand, and its lookups decide which view each field
     * receives, so an id change has to be made in both places.
     */
    @BindView(R.id.coordinator)
    public CoordinatorLayout coordinator;
    @BindView(R.id.appBar)
    public AppBarLayout      appBar;
    @BindView(R.id.toolbar)
    public Toolbar           toolbar;
    @BindView(R.id.list)
    public RecyclerView      list;
    /**
     * The ten category buttons share one type, and the binding class casts each found view to
     * AppCompatImageButton, so the layout must use that class or a subclass for each of these ids.
     */
    @BindView(R.id.categoryButtonRecent)
    public AppCompatImageButton categoryButtonRecent;
    @BindView(R.id.categoryButtonMarkers)
    public AppCompatImageButton categoryButtonMarkers;
    @BindView(R.id.categoryButtonOutdoors)
    public AppCompatImageButton categoryButtonOutdoors;
    @BindView(R.id.categoryButtonHunt)
    public AppCompatImageButton categoryButtonHunt;
    @BindView(R.id.categoryButtonMarine)
    public AppCompatImageButton categoryButtonMarine;
    @BindView(R.id.categoryButtonCivil)
    public AppCompatImageButton categoryButtonCivil;
    @BindView(R.id.categoryButtonTransportation)
    public AppCompatImageButton categoryButtonTransportation;
    @BindView(R.id.categoryButtonNavaids)
    public AppCompatImageButton categoryButtonNavaids;
    @BindView(R.id.categoryButtonSigns)
    public AppCompatImageButton categoryButtonSigns;
    @BindView(R.id.categoryButtonPoi)
    public AppCompatImageButton categoryButtonPoi;

    public RenbeDexActivityViewHolder(final Activity activity) {
        // Finds this holder's binding class by its name and runs it against the activity's decor
        // view; @Keep preserves this class's name so that the lookup still finds it after
        // shrinking.
        ButterKnife.bind(this, activity);
    }

    public final AppBarLayout getAppBar() {
        return appBar;
    }

    public final RecyclerView getList() {
        return list;
    }

    public final Toolbar getToolbar() {
        return toolbar;
    }

    public final AppCompatImageButton getCategoryButtonRecent() {
        return categoryButtonRecent;
    }

    public final AppCompatImageButton getCategoryButtonMarkers() {
        return categoryButtonMarkers;
    }

    public final AppCompatImageButton getCategoryButtonOutdoors() {
        return categoryButtonOutdoors;
    }

    public final AppCompatImageButton getCategoryButtonHunt() {
        return categoryButtonHunt;
    }

    public final AppCompatImageButton getCategoryButtonMarine() {
        return categoryButtonMarine;
    }

    public final AppCompatImageButton getCategoryButtonCivil() {
        return categoryButtonCivil;
    }

    public final AppCompatImageButton getCategoryButtonTransportation() {
        return categoryButtonTransportation;
    }

    public final AppCompatImageButton getCategoryButtonNavaids() {
        return categoryButtonNavaids;
    }

    public final AppCompatImageButton getCategoryButtonSigns() {
        return categoryButtonSigns;
    }

    public final AppCompatImageButton getCategoryButtonPoi() {
        return categoryButtonPoi;
    }
}
