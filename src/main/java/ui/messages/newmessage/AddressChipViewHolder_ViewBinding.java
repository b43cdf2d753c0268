/*
 * Looks up the address chip's button, image and address views by id in the item view and stores
 * each in the matching public field of the holder.
 */
package ui.messages.newmessage;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import butterknife.internal.Utils;

public final class AddressChipViewHolder_ViewBinding implements Unbinder {
    public AddressChipViewHolder_ViewBinding(AddressChipViewHolder holder, View view) {
        // Each lookup throws if the id is absent or the view has another type, and the quoted
        // label names the field in that error.
        holder.chip = Utils.findRequiredViewAsType(view, R.id.button, "field 'chip'", ViewGroup.class);
        holder.chipIcon = Utils.findRequiredViewAsType(view, R.id.imageView, "field 'chipIcon'", ImageView.class);
        holder.address = Utils.findRequiredViewAsType(view, R.id.address, "field 'address'", TextView.class);
    }

    @Override
    public void unbind() {
    }
}
