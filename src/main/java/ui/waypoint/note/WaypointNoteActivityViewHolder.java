/*
 * Holds the note screen's views (the note text field, toolbar, byte counter card and its text) so
 * the activity can reach them through getters after one binding step.
 */
package ui.waypoint.note;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

import androidx.annotation.Keep;

@Keep
public final class WaypointNoteActivityViewHolder {

    @BindView(R.id.noteEditText)
    public EditText editText;
    @BindView(R.id.toolbar)
    public Toolbar toolbar;
    @BindView(R.id.byteCounterCard)
    public CardView byteCounterCard;
    @BindView(R.id.byteCounter)
    public TextView byteCounter;

    public WaypointNoteActivityViewHolder(final Activity activity) {
        // Fills every bound field at once from the activity's decor view, so the activity's layout
        // must already be set; otherwise a required view is missing and binding throws.
        ButterKnife.bind(this, activity);
    }

    public final Toolbar getToolbar() {
        return toolbar;
    }

    public final EditText getEditText() {
        return editText;
    }

    public final CardView getByteCounterCard() {
        return byteCounterCard;
    }

    public final TextView getByteCounter() {
        return byteCounter;
    }
}
