/*
 * Holds the four views of one help list row: an icon and three text views for the title, the
 * subtitle and the text. The constructor hands the row view to RecyclerView.ViewHolder and then
 * binds the annotated fields through HelpItemViewHolder_ViewBinding.
 */
package ui.help;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

import h0.g;

@g
public final class HelpItemViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.help_item_icon)
    public AppCompatImageView helpItemIcon;

    @BindView(R.id.help_item_title)
    public TextView helpItemTitle;

    @BindView(R.id.help_item_subtitle)
    public TextView helpItemSubtitle;

    @BindView(R.id.help_item_text)
    public TextView helpItemText;


    public HelpItemViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public final AppCompatImageView getHelpItemIcon() {
        // The getters throw NullPointerException instead of returning null, so a row whose field
        // was cleared fails at the getter call and not where the view is later used.
        if (helpItemIcon == null) {
            throw new NullPointerException();
        }
        return helpItemIcon;
    }

    public final TextView getHelpItemSubtitle() {
        if (helpItemSubtitle == null) {
            throw new NullPointerException();
        }
        return helpItemSubtitle;
    }

    public final TextView getHelpItemText() {
        if (helpItemText == null) {
            throw new NullPointerException();
        }
        return helpItemText;
    }

    public final TextView getHelpItemTitle() {
        if (helpItemTitle == null) {
            throw new NullPointerException();
        }
        return helpItemTitle;
    }
}
