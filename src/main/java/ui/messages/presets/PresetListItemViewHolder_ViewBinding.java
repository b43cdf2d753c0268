package ui.messages.presets;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import p.b.a;

public final class PresetListItemViewHolder_ViewBinding implements Unbinder {
    public PresetListItemViewHolder_ViewBinding(PresetListItemViewHolder holder, View view) {
        holder.listItem = a.c(view, R.id.presetListItem, "field 'listItem'", ConstraintLayout.class);
        holder.recipients = a.c(view, R.id.presetRecipients, "field 'recipients'", TextView.class);
        holder.message = a.c(view, R.id.message, "field 'message'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
