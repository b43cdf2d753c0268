/*
 * Binds the message text view of a CollectionsMessageViewHolder. Utils.findRequiredViewAsType
 * throws if the layout lacks that id.
 */
package ui.collection.library;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class CollectionsMessageViewHolder_ViewBinding implements Unbinder {
    public CollectionsMessageViewHolder_ViewBinding(CollectionsMessageViewHolder target, View source) {
        // The label "field 'messageText'" appears only in the error message of this lookup.
        target.messageText = Utils.findRequiredViewAsType(source, R.id.message, "field 'messageText'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
