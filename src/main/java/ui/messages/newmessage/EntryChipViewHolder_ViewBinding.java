/*
 * Binds the entry chip's search field into the holder and, on unbind, drops both its own reference
 * to the holder and the holder's field.
 */
package ui.messages.newmessage;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import p.b.a;

public final class EntryChipViewHolder_ViewBinding implements Unbinder {
    private EntryChipViewHolder target;

    public EntryChipViewHolder_ViewBinding(EntryChipViewHolder holder, View view) {
        this.target = holder;
        holder.searchEditText = a.c(view, R.id.searchEditText, "field 'searchEditText'", EditText.class);
    }

    @Override
    public void unbind() {
        EntryChipViewHolder holder = this.target;
        // A null target means unbind already ran, so a second call returns without touching the
        // holder again.
        if (holder == null) {
            return;
        }
        this.target = null;
        holder.searchEditText = null;
    }
}
