/*
 * Gives typed access to a dialog layout with a message text, a do-not-ask-again text and two text
 * views used as buttons. A caller either inflates the layout through inflate, which then calls
 * bind, or passes an already inflated root straight to bind. bind resolves the four children in
 * order and fails on the first one that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class AddToDeviceActiveCollectionDialogBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView dialogText;
    @NonNull
    public final TextView doNotAskAgainText;
    @NonNull
    public final TextView negativeButton;
    @NonNull
    public final TextView positiveButton;

    public AddToDeviceActiveCollectionDialogBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView dialogText, @NonNull TextView doNotAskAgainText,
            @NonNull TextView negativeButton, @NonNull TextView positiveButton) {
        this.rootView = rootView;
        this.dialogText = dialogText;
        this.doNotAskAgainText = doNotAskAgainText;
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AddToDeviceActiveCollectionDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates with attach set to false so the root still gets layout params from parent, then
        // adds it by hand only when asked; parent must be non-null whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.add_to_device_active_collection_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AddToDeviceActiveCollectionDialogBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing required view.
        int id;
        // Lookups run in the order dialogText, doNotAskAgainText, negativeButton, positiveButton.
        // Only the first absent view is reported, because id keeps its value at the break and
        // later views are never searched.
        missingId: {
            id = R.id.dialogText;
            TextView dialogText = ViewBindings.findChildViewById(rootView, id);
            if (dialogText == null) {
                break missingId;
            }

            id = R.id.doNotAskAgainText;
            TextView doNotAskAgainText = ViewBindings.findChildViewById(rootView, id);
            if (doNotAskAgainText == null) {
                break missingId;
            }

            id = R.id.negativeButton;
            TextView negativeButton = ViewBindings.findChildViewById(rootView, id);
            if (negativeButton == null) {
                break missingId;
            }

            id = R.id.positiveButton;
            TextView positiveButton = ViewBindings.findChildViewById(rootView, id);
            if (positiveButton == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException before
            // any holder is built.
            return new AddToDeviceActiveCollectionDialogBinding((ConstraintLayout) rootView, dialogText,
                    doNotAskAgainText, negativeButton, positiveButton);
        }
        // getResourceName turns the numeric id into a readable name for the message; it throws
        // Resources.NotFoundException if these resources do not know the id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
