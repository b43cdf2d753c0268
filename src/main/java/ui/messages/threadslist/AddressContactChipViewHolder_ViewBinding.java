/*
 * Sets the holder's contactName field from the source view when ButterKnife binds the holder,
 * passing p.b.a.c the contactName id, a field description and TextView as the expected class.
 */
package ui.messages.threadslist;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

public final class AddressContactChipViewHolder_ViewBinding implements Unbinder {
    public AddressContactChipViewHolder_ViewBinding(AddressContactChipViewHolder target, View source) {
        target.contactName = p.b.a.c(source, R.id.contactName, "field 'contactName'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
