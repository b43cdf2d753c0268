/*
 * Runs when ButterKnife binds a HelpActivityViewHolder, storing the help toolbar and help list
 * found under the given view.
 */
package ui.help;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class HelpActivityViewHolder_ViewBinding implements Unbinder {
    public HelpActivityViewHolder_ViewBinding(HelpActivityViewHolder helpActivityViewHolder, View view) {
        // Both lookups throw on a missing id or a wrong type, so binding fails before the holder
        // can be used with a null view.
        helpActivityViewHolder.helpToolbar = Utils.findRequiredViewAsType(view, R.id.help_toolbar, "field 'helpToolbar'", Toolbar.class);
        helpActivityViewHolder.helpList = Utils.findRequiredViewAsType(view, R.id.help_list, "field 'helpList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        // Bound views are left in place.
    }
}
