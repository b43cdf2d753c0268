/*
 * Holds the help screen's toolbar and list. The constructor binds against an activity, so
 * ButterKnife resolves the views from that activity's window decor view, which must already have
 * its content view set. Each getter throws NullPointerException if its field is null.
 */
package ui.help;

import android.app.Activity;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

import h0.g;

@g
public final class HelpActivityViewHolder {

    @BindView(R.id.help_toolbar)
    public Toolbar helpToolbar;

    @BindView(R.id.help_list)
    public RecyclerView helpList;

    public HelpActivityViewHolder(Activity activity) {
        ButterKnife.bind(this, activity);
    }

    public final Toolbar getHelpToolbar() {
        if (helpToolbar == null) {
            throw new NullPointerException();
        }
        return helpToolbar;
    }

    public final RecyclerView getHelpList() {
        if (helpList == null) {
            throw new NullPointerException();
        }
        return helpList;
    }
}
