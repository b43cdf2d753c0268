/*
 * Wraps a layout whose root is itself a single TextView and exposes that view both as the root and
 * as label. inflate creates the layout and bind wraps an existing view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garmin.android.apps.explore.R;

public final class AddressContactChipBinding implements ViewBinding {
    @NonNull
    public final TextView rootView;
    @NonNull
    public final TextView label;

    public AddressContactChipBinding(@NonNull TextView rootView, @NonNull TextView label) {
        this.rootView = rootView;
        this.label = label;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

    @NonNull
    public static AddressContactChipBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.address_contact_chip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AddressContactChipBinding bind(@NonNull View rootView) {
        // A null root fails here with the message "rootView" rather than later in the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // There is no child search because the root view is the label, so rootView and label
        // always refer to the same object; a root that is not a TextView throws
        // ClassCastException.
        TextView label = (TextView) rootView;
        return new AddressContactChipBinding(label, label);
    }
}
