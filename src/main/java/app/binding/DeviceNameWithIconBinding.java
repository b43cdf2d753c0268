/*
 * Binds the device name row: a ConstraintLayout root with an image inside a card and a name text.
 * inflate creates the view detached, adds it to the parent only on request, then hands it to bind.
 * bind finds the image, the card and the name in that order and throws on the first one that is
 * absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DeviceNameWithIconBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final AppCompatImageView deviceImage;

    public final CardView deviceImageCard;

    public final TextView deviceName;

    // The root layout, exposed again as a view of its own.
    public final ConstraintLayout deviceNameLayout;

    public DeviceNameWithIconBinding(ConstraintLayout rootView, AppCompatImageView deviceImage,
            CardView deviceImageCard, TextView deviceName, ConstraintLayout deviceNameLayout) {
        this.rootView = rootView;
        this.deviceImage = deviceImage;
        this.deviceImageCard = deviceImageCard;
        this.deviceName = deviceName;
        this.deviceNameLayout = deviceNameLayout;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static DeviceNameWithIconBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // With a non-null parent and attach false, the root gets layout params generated from
        // parent, yet inflate returns the row itself rather than parent.
        View view = inflater.inflate(R.layout.device_name_with_icon, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static DeviceNameWithIconBinding bind(View rootView) {
        int id;
        // Each successful lookup overwrites id before the next search, so when a lookup returns
        // null the break leaves id naming exactly that view. For example, if the card is absent,
        // the message names R.id.deviceImageCard.
        missingId:
        {
            id = R.id.deviceImage;
            AppCompatImageView deviceImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (deviceImage != null) {
                id = R.id.deviceImageCard;
                CardView deviceImageCard = (CardView) ViewBindings.findChildViewById(rootView, id);
                if (deviceImageCard != null) {
                    id = R.id.device_name;
                    TextView deviceName = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (deviceName != null) {
                        // The root is cast only after all three children are found, so a missing
                        // child is reported before a wrong root type.
                        ConstraintLayout deviceNameLayout = (ConstraintLayout) rootView;
                        return new DeviceNameWithIconBinding(deviceNameLayout, deviceImage, deviceImageCard, deviceName, deviceNameLayout);
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
