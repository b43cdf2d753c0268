/*
 * Binds a dialog layout with two buttons and a question label under a ConstraintLayout root. There
 * is no inflate method, so bind receives a view inflated elsewhere. bind looks up the positive
 * button, the store button and the question in that order, and throws naming the first one
 * missing.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RatingDialogBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final Button positiveButton;

    public final Button visitStoreButton;

    public final TextView question;

    public RatingDialogBinding(
            ConstraintLayout root,
            Button positiveButton,
            Button visitStoreButton,
            TextView question) {
        this.root = root;
        this.positiveButton = positiveButton;
        this.visitStoreButton = visitStoreButton;
        this.question = question;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * All three views are required. The root is cast only after they are found.
     */
    public static RatingDialogBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.btn_done_positive;
            // This is the first lookup. If it fails, the block ends at the id reset below rather
            // than at a break.
            Button positiveButton = (Button) ViewBindings.findChildViewById(rootView, id);
            if (positiveButton != null) {
                id = R.id.btn_visit_store;
                Button visitStoreButton = (Button) ViewBindings.findChildViewById(rootView, id);
                if (visitStoreButton == null) {
                    break missingId;
                }
                id = R.id.tv_question;
                TextView question = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (question == null) {
                    break missingId;
                }

                // Reached only when all three lookups returned a view.
                return new RatingDialogBinding(
                        (ConstraintLayout) rootView, positiveButton, visitStoreButton, question);
            }
            // Reached only when the positive button was absent, so the message names its ID.
            id = R.id.btn_done_positive;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
