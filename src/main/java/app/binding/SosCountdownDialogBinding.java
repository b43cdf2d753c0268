/*
 * Gives typed, final references to a ConstraintLayout root and three children: a label, a cancel
 * button and a countdown text view. bind looks them up in that order and throws a
 * NullPointerException naming the first missing id. inflate builds the layout unattached, adds it
 * to parent on request, and uses bind, so both paths fail the same way on a mismatched layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SosCountdownDialogBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final TextView sosBeginsInLabel;

    public final Button sosCancelButton;

    public final TextView sosCountdown;

    public SosCountdownDialogBinding(
            ConstraintLayout root,
            TextView sosBeginsInLabel,
            Button sosCancelButton,
            TextView sosCountdown) {
        this.root = root;
        this.sosBeginsInLabel = sosBeginsInLabel;
        this.sosCancelButton = sosCancelButton;
        this.sosCountdown = sosCountdown;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Only the descendants of rootView are searched, so it must be the top view of the
     * sos_countdown_dialog layout.
     */
    public static SosCountdownDialogBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        // A break skips the constructor and leaves id holding the lookup that failed; for example,
        // with sos_cancel_button absent, the message names that id.
        missingId: {
            id = R.id.sos_begins_in_label;
            TextView sosBeginsInLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (sosBeginsInLabel == null) {
                break missingId;
            }

            id = R.id.sos_cancel_button;
            // A view with this id that is not a Button throws ClassCastException rather than the
            // missing-view exception.
            Button sosCancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (sosCancelButton == null) {
                break missingId;
            }

            id = R.id.sos_countdown;
            TextView sosCountdown = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (sosCountdown == null) {
                break missingId;
            }

            return new SosCountdownDialogBinding((ConstraintLayout) rootView, sosBeginsInLabel,
                    sosCancelButton, sosCountdown);
        }
        // getResourceName turns the numeric id into its resource name for the message, and it
        // throws if the id is unknown.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    public static SosCountdownDialogBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
        // When attachToParent is true, the view is added before bind runs, so it stays in parent
        // even if bind then throws.
        View root = inflater.inflate(R.layout.sos_countdown_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
