/*
 * Wraps a LinearLayout holding two buttons, so callers reach them through typed final fields
 * instead of repeated id lookups. The static bind method finds each button under the given root in
 * a fixed order and then builds the holder; the fields never change afterward.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class ActionButtonsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;
    @NonNull
    public final Button actionButton;
    @NonNull
    public final Button doneButton;

    public ActionButtonsBinding(@NonNull LinearLayout rootView, @NonNull Button actionButton,
            @NonNull Button doneButton) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.doneButton = doneButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActionButtonsBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing required view.
        int id;
        // Each lookup stores its id first, so a break leaves id naming the absent view. For
        // example, if only the done button is missing, the exception message carries the resource
        // name of R.id.done_button.
        missingId: {
            id = R.id.action_button;
            Button actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.done_button;
            Button doneButton = ViewBindings.findChildViewById(rootView, id);
            if (doneButton == null) {
                break missingId;
            }

            // The cast throws ClassCastException if rootView is not a LinearLayout.
            return new ActionButtonsBinding((LinearLayout) rootView, actionButton, doneButton);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
