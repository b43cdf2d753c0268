/*
 * Does the actual binding for the note view holder: the constructor looks up each required id
 * inside the given root view, checks the view's type and stores it straight into the holder's
 * public field.
 */
package ui.waypoint.note;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class WaypointNoteActivityViewHolder_ViewBinding implements Unbinder {

    public WaypointNoteActivityViewHolder_ViewBinding(final WaypointNoteActivityViewHolder target, final View view) {
        // Each lookup throws if the id is absent or the view has another type, and the quoted
        // field name appears in that error message.
        target.toolbar         = Utils.findRequiredViewAsType(view, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.editText        = Utils.findRequiredViewAsType(view, R.id.noteEditText, "field 'editText'", EditText.class);
        target.byteCounterCard = Utils.findRequiredViewAsType(view, R.id.byteCounterCard, "field 'byteCounterCard'",
                                                    CardView.class);
        target.byteCounter     = Utils.findRequiredViewAsType(view, R.id.byteCounter, "field 'byteCounter'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
