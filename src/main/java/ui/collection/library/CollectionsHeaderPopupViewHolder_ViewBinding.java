/*
 * Assigns the two bound views of a CollectionsHeaderPopupViewHolder with
 * Utils.findRequiredViewAsType, which throws when an id is absent from the layout or the view has
 * another type.
 */
package ui.collection.library;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class CollectionsHeaderPopupViewHolder_ViewBinding implements Unbinder {
    public CollectionsHeaderPopupViewHolder_ViewBinding(CollectionsHeaderPopupViewHolder target, View source) {
        // popupMenu is not set here; only the holder's own setter assigns it.
        target.collectionsHeaderPopup = Utils.findRequiredViewAsType(source, R.id.collectionsHeaderPopup, "field 'collectionsHeaderPopup'", TextView.class);
        target.collectionsAddButton = Utils.findRequiredViewAsType(source, R.id.collectionsAddButton, "field 'collectionsAddButton'", Button.class);
    }

    /**
     * No target is kept, so unbind has nothing to release.
     */
    @Override
    public void unbind() {
    }
}
