/*
 * Binds a message address row: an address text, an image for the address type, a contact name text
 * and the ConstraintLayout that holds them. inflate creates the row and passes it to bind, or bind
 * is used on a row that already exists. bind finds the three children in a fixed order and fails
 * on the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class MessageAddressItemBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final TextView address;

    @NonNull
    public final AppCompatImageView addressTypeImage;

    /**
     * The same object as root, because both are set from the one view passed to bind. A change
     * made through either field shows through the other.
     */
    @NonNull
    public final ConstraintLayout container;

    @NonNull
    public final TextView contactName;

    public MessageAddressItemBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull TextView address,
            @NonNull AppCompatImageView addressTypeImage,
            @NonNull ConstraintLayout container,
            @NonNull TextView contactName) {
        this.root = rootView;
        this.address = address;
        this.addressTypeImage = addressTypeImage;
        this.container = container;
        this.contactName = contactName;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static MessageAddressItemBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.message_address_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static MessageAddressItemBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            // The address is looked up first, so a row missing both the address and the contact
            // name reports the address.
            id = R.id.address;
            TextView address = ViewBindings.findChildViewById(rootView, id);
            if (address == null) {
                break missingId;
            }

            id = R.id.addressTypeImage;
            AppCompatImageView addressTypeImage = ViewBindings.findChildViewById(rootView, id);
            if (addressTypeImage == null) {
                break missingId;
            }

            // The container is the root view itself.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.contactName;
            TextView contactName = ViewBindings.findChildViewById(rootView, id);
            if (contactName == null) {
                break missingId;
            }

            // address and contactName share the type TextView, so swapping them in this call would
            // still compile and silently exchange the two fields.
            return new MessageAddressItemBinding((ConstraintLayout) rootView, address,
                    addressTypeImage, container, contactName);
        }
        // Example: with the address and image found but no contactName, the root has already been
        // cast, id holds R.id.contactName, and that name ends the exception text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
