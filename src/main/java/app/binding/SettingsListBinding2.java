/*
 * Binds an inflated ConstraintLayout holding a RecyclerView settings list and a Toolbar. bind
 * resolves settings_list, then toolbar, by id and builds the binding only when both exist, so a
 * returned instance has no null fields.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.explore.R;

/**
 * View binding for a settings list with a toolbar.
 */
public final class SettingsListBinding2 implements androidx.viewbinding.ViewBinding {

    public final ConstraintLayout rootView;

    /**
     * Typed as RecyclerView by the cast in bind, so a view with id settings_list but another class
     * throws ClassCastException.
     */
    public final RecyclerView settingsList;
    public final Toolbar toolbar;

    public SettingsListBinding2(ConstraintLayout rootView, RecyclerView settingsList,
                                Toolbar toolbar) {
        this.rootView = rootView;
        this.settingsList = settingsList;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Bind the view to a binding.
     *
     * @param rootView Root view of the layout to bind.
     * @return A new binding.
     */
    public static SettingsListBinding2 bind(View rootView) {
        int id;
        id = R.id.settings_list;
        RecyclerView settingsList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (settingsList != null) {
            id = R.id.toolbar;
            Toolbar toolbar = (Toolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (toolbar != null) {
                return new SettingsListBinding2((ConstraintLayout) rootView, settingsList, toolbar);
            }
        }
        // id still holds the id of the failed lookup, either settings_list or toolbar, and
        // getResourceName turns it into the full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
