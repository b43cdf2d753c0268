/*
 * Holds typed references to a help screen's list and toolbar. The caller passes an already
 * inflated ConstraintLayout root to bind, which looks up help_list and then help_toolbar. bind
 * throws a NullPointerException naming the first one missing, and otherwise stores both views and
 * the root in final fields.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class HelpListBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final RecyclerView helpList;

    @NonNull
    public final Toolbar helpToolbar;

    public HelpListBinding(@NonNull ConstraintLayout rootView,
                           @NonNull RecyclerView helpList,
                           @NonNull Toolbar helpToolbar) {
        this.rootLayout = rootView;
        this.helpList = helpList;
        this.helpToolbar = helpToolbar;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static HelpListBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // help_list is checked first, so if both views are absent the message names help_list.
            id = R.id.help_list;
            RecyclerView helpList = ViewBindings.findChildViewById(rootView, id);
            if (helpList == null) {
                break missingId;
            }

            id = R.id.help_toolbar;
            Toolbar helpToolbar = ViewBindings.findChildViewById(rootView, id);
            if (helpToolbar == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new HelpListBinding((ConstraintLayout) rootView, helpList, helpToolbar);
        }
        // id holds the id of the lookup that failed, resolved here to a readable name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
