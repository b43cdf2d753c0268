/*
 * Binds a special address row that holds an address text and an address-type image inside a
 * ConstraintLayout, which also serves as the content view. inflate builds the row from its layout
 * and calls bind. bind resolves the two children by id and throws on the first one that is absent.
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

/**
 * Binding class for message_special_address_item.xml layout resource
 */
public final class MessageSpecialAddressItemBinding implements ViewBinding {
    
    @NonNull
    public final ConstraintLayout root;
    
    @NonNull
    public final TextView address;
    
    @NonNull
    public final AppCompatImageView addressTypeImage;
    
    @NonNull
    public final ConstraintLayout content;
    
    /**
     * When built through bind, root and content are the same view.
     */
    public MessageSpecialAddressItemBinding(@NonNull ConstraintLayout root,
            @NonNull TextView address, @NonNull AppCompatImageView addressTypeImage,
            @NonNull ConstraintLayout content) {
        this.root = root;
        this.address = address;
        this.addressTypeImage = addressTypeImage;
        this.content = content;
    }
    
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
    
    /**
     * The address is looked up before the type image. The root is cast twice, so a root that is
     * not a ConstraintLayout throws ClassCastException only after both lookups pass.
     */
    @NonNull
    public static MessageSpecialAddressItemBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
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
            
            // content is the root view itself, taken by cast with no lookup, so it can never be
            // reported as missing.
            ConstraintLayout content = (ConstraintLayout) rootView;
            
            return new MessageSpecialAddressItemBinding((ConstraintLayout) rootView, address,
                    addressTypeImage, content);
        }
        // Builds the message from the failed id's resource name, so it names the one view that
        // could not be found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    
    /**
     * Inflates detached for layout params, then adds the row only when attachToParent is true;
     * that case needs a non-null parent.
     */
    @NonNull
    public static MessageSpecialAddressItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.message_special_address_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
