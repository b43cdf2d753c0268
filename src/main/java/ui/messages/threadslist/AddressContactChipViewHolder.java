/*
 * Holds the contactName text view of a contact chip; ButterKnife.bind fills it from the view
 * passed to the constructor, and getContactName reads it back.
 */
package ui.messages.threadslist;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import h0.g;

@g
public final class AddressContactChipViewHolder {
    @BindView public TextView contactName;

    public AddressContactChipViewHolder(View view) {
        ButterKnife.bind(this, view);
    }

    public final TextView getContactName() {
        return this.contactName;
    }
}
