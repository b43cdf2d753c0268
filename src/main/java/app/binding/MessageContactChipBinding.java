package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.garmin.android.apps.explore.R;

/**
 * View binding for {@code R.layout.message_contact_chip}.
 */
public final class MessageContactChipBinding implements androidx.viewbinding.ViewBinding {

    public final CardView rootView;

    public final TextView address;
    public final LinearLayout button;
    public final ImageView imageView;

    public MessageContactChipBinding(CardView rootView, TextView address,
                                     LinearLayout button, ImageView imageView) {
        this.rootView = rootView;
        this.address = address;
        this.button = button;
        this.imageView = imageView;
    }

    @Override
    public CardView getRoot() {
        return rootView;
    }

    /**
     * Inflate a new view and binding for the layout.
     *
     * @param inflater Layout inflater used to inflate the view.
     * @param parent   Parent to be used for the inflated view.
     * @param attach   {@code true} to attach the inflated view to the {@code parent}.
     * @return A new binding.
     */
    public static MessageContactChipBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The view is added to parent only when attach is true, and parent must then be non-null.
        View view = inflater.inflate(R.layout.message_contact_chip, parent, false);
        if (attach) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Bind the view to a binding.
     *
     * @param rootView Root view of the layout to bind.
     * @return A new binding.
     */
    public static MessageContactChipBinding bind(View rootView) {
        // Checked in this order: address, button, image. id ends on the first one that came back
        // null, and the message below names it.
        int id;
        id = R.id.address;
        TextView address = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (address != null) {
            id = R.id.button;
            // button is a LinearLayout container, not a Button. If the layout declares a different
            // view type with this ID, this cast throws ClassCastException.
            LinearLayout button = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (button != null) {
                id = R.id.imageView;
                ImageView imageView = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (imageView != null) {
                    return new MessageContactChipBinding((CardView) rootView, address, button, imageView);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
