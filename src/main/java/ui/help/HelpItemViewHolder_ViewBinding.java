/*
 * ButterKnife.bind on a help row runs this constructor, which stores the row's icon, title,
 * subtitle and text views found under the row view.
 */
package ui.help;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class HelpItemViewHolder_ViewBinding implements Unbinder {
    public HelpItemViewHolder_ViewBinding(HelpItemViewHolder helpItemViewHolder, View view) {
        // Each lookup throws if its id is absent or the view has another type; the quoted field
        // name only labels that error.
        helpItemViewHolder.helpItemIcon = Utils.findRequiredViewAsType(view, R.id.help_item_icon, "field 'helpItemIcon'", AppCompatImageView.class);
        helpItemViewHolder.helpItemTitle = Utils.findRequiredViewAsType(view, R.id.help_item_title, "field 'helpItemTitle'", TextView.class);
        helpItemViewHolder.helpItemSubtitle = Utils.findRequiredViewAsType(view, R.id.help_item_subtitle, "field 'helpItemSubtitle'", TextView.class);
        helpItemViewHolder.helpItemText = Utils.findRequiredViewAsType(view, R.id.help_item_text, "field 'helpItemText'", TextView.class);
    }

    @Override
    public void unbind() {
        // Bound views are left in place.
    }
}
