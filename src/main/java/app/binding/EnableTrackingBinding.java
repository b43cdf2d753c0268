/*
 * Holds typed references to the views of a tracking screen: enable and skip buttons, a toolbar, a
 * description and an icon. No inflate method is offered, so the caller inflates the layout and
 * passes the root to bind. bind looks up five children by id in a fixed order and hands them, with
 * the root, to the constructor. If any lookup fails, binding stops at that id and throws a
 * NullPointerException naming it, so a binding returned by bind has no missing field.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class EnableTrackingBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Bound from the layout id enableTracking; the field name and the id differ.
     */
    @NonNull
    public final Button enableTrackingButton;

    /**
     * Bound from the layout id skip.
     */
    @NonNull
    public final Button skipButton;

    @NonNull
    public final Toolbar toolbar;

    @NonNull
    public final TextView trackingDescription;

    /**
     * The field's type sets what the layout must declare: the lookup's generic result is cast to
     * AppCompatTextView, so a view of another type under trackingIcon throws ClassCastException in
     * bind.
     */
    @NonNull
    public final AppCompatTextView trackingIcon;

    public EnableTrackingBinding(@NonNull ConstraintLayout rootView,
                                 @NonNull Button enableTrackingButton,
                                 @NonNull Button skipButton,
                                 @NonNull Toolbar toolbar,
                                 @NonNull TextView trackingDescription,
                                 @NonNull AppCompatTextView trackingIcon) {
        this.rootLayout = rootView;
        this.enableTrackingButton = enableTrackingButton;
        this.skipButton = skipButton;
        this.toolbar = toolbar;
        this.trackingDescription = trackingDescription;
        this.trackingIcon = trackingIcon;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static EnableTrackingBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in this order: enableTracking, skip, toolbar, trackingDescription,
        // trackingIcon. Each one breaks out with id still set, so only the first missing view is
        // reported even if several are absent.
        missingId: {
            id = R.id.enableTracking;
            Button enableTrackingButton = ViewBindings.findChildViewById(rootView, id);
            if (enableTrackingButton == null) {
                break missingId;
            }

            id = R.id.skip;
            Button skipButton = ViewBindings.findChildViewById(rootView, id);
            if (skipButton == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.trackingDescription;
            TextView trackingDescription = ViewBindings.findChildViewById(rootView, id);
            if (trackingDescription == null) {
                break missingId;
            }

            id = R.id.trackingIcon;
            AppCompatTextView trackingIcon = ViewBindings.findChildViewById(rootView, id);
            if (trackingIcon == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new EnableTrackingBinding((ConstraintLayout) rootView, enableTrackingButton,
                    skipButton, toolbar, trackingDescription, trackingIcon);
        }
        // getResourceName converts the failing numeric id into a resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
