/*
 * Finds the preset row's container, recipients and message views by id and assigns each to the
 * holder field of the same name.
 */
package ui.messages.presets;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class PresetListItemViewHolder_ViewBinding implements Unbinder {
    public PresetListItemViewHolder_ViewBinding(PresetListItemViewHolder holder, View view) {
        // All three lookups are required: a missing view or a view of another class throws, with
        // the quoted text identifying the field.
        holder.listItem = Utils.findRequiredViewAsType(view, R.id.presetListItem, "field 'listItem'", ConstraintLayout.class);
        holder.recipients = Utils.findRequiredViewAsType(view, R.id.presetRecipients, "field 'recipients'", TextView.class);
        holder.message = Utils.findRequiredViewAsType(view, R.id.message, "field 'message'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
