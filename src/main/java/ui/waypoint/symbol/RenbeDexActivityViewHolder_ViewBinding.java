package ui.waypoint.symbol;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;
import com.google.android.material.appbar.AppBarLayout;

import view.binding.ViewBindingUtils;

/**
 * ButterKnife locates this class by name, as the holder's class name plus "_ViewBinding", so both
 * classes must be renamed together. Each lookup is independent, so the order of assignments
 * carries no meaning. The quoted text names the target field and should follow any rename.
 */
public final class RenbeDexActivityViewHolder_ViewBinding implements Unbinder {

    public RenbeDexActivityViewHolder_ViewBinding(final RenbeDexActivityViewHolder target,
                                                        final View view) {
        target.coordinator = ViewBindingUtils.findViewAsType(view, R.id.coordinator, "field 'coordinator'",
                                                CoordinatorLayout.class);
        target.appBar = ViewBindingUtils.findViewAsType(view, R.id.appBar, "field 'appBar'", AppBarLayout.class);
        target.toolbar = ViewBindingUtils.findViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.list = ViewBindingUtils.findViewAsType(view, R.id.list, "field 'list'", RecyclerView.class);
        // The literal is split with + only for line length. Being constant, it still forms "field
        // 'categoryButtonRecent'".
        target.categoryButtonRecent = ViewBindingUtils.findViewAsType(view, R.id.categoryButtonRecent, "field " +
                "'categoryButtonRecent'", AppCompatImageButton.class);
        target.categoryButtonMarkers = ViewBindingUtils.findViewAsType(view, R.id.categoryButtonMarkers, "field " +
                "'categoryButtonMarkers'", AppCompatImageButton.class);
        target.categoryButtonOutdoors = ViewBindingUtils.findViewAsType(view, R.id.categoryButtonOutdoors, "field " +
                "'categoryButtonOutdoors'", AppCompatImageButton.class);
        target.categoryButtonHunt = ViewBindingUtils.findViewAsType(view, R.id.categoryButtonHunt, "field 'categoryButtonHunt'",
                                                       AppCompatImageButton.class);
        target.categoryButtonMarine = ViewBindingUtils.findViewAsType(view, R.id.categoryButtonMarine, "field 'categoryButtonMarine'",
                                                         AppCompatImageButton.class);
        target.categoryButtonCivil = ViewBindingUtils.findViewAsType(view, R.id.categoryButtonCivil, "field 'categoryButtonCivil'",
                                                        AppCompatImageButton.class);
        target.categoryButtonTransportation =
                ViewBindingUtils.findViewAsType(view, R.id.categoryButtonTransportation, "field 'categoryButtonTransportation'",
                                   AppCompatImageButton.class);
        target.categoryButtonNavaids =
                ViewBindingUtils.findViewAsType(view, R.id.categoryButtonNavaids, "field 'categoryButtonNavaids'",
                                   AppCompatImageButton.class);
        target.categoryButtonSigns = ViewBindingUtils.findViewAsType(view, R.id.categoryButtonSigns, "field 'categoryButtonSigns'",
                                                        AppCompatImageButton.class);
        target.categoryButtonPoi = ViewBindingUtils.findViewAsType(view, R.id.categoryButtonPoi, "field 'categoryButtonPoi'",
                                                      AppCompatImageButton.class);
    }

}
