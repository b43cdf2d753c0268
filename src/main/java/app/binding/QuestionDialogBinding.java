/*
 * Binds a ConstraintLayout-rooted dialog view with a question text and two buttons. There is no
 * inflate method, so the caller inflates the layout and passes its root to bind. bind checks the
 * two buttons and then the text by ID.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class QuestionDialogBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    /**
     * This field is bound from R.id.btn_done_negative, so trace it in the layout by that ID rather
     * than by the field name.
     */
    public final Button doneNegativeButton;

    public final Button visitSupportButton;

    public final TextView questionText;

    public QuestionDialogBinding(ConstraintLayout rootView, Button doneNegativeButton,
                                 Button visitSupportButton, TextView questionText) {
        this.rootView = rootView;
        this.doneNegativeButton = doneNegativeButton;
        this.visitSupportButton = visitSupportButton;
        this.questionText = questionText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static QuestionDialogBinding bind(View rootView) {

        int id;
        missingId:
        {
            id = R.id.btn_done_negative;
            Button doneNegativeButton = ViewBindings.findChildViewById(rootView, id);
            if (doneNegativeButton == null) {
                break missingId;
            }

            id = R.id.btn_visit_support;
            Button visitSupportButton = ViewBindings.findChildViewById(rootView, id);
            if (visitSupportButton == null) {
                break missingId;
            }

            id = R.id.tv_question;
            TextView questionText = ViewBindings.findChildViewById(rootView, id);
            if (questionText == null) {
                break missingId;
            }

            // Reached only if all three lookups succeed; the root must be a ConstraintLayout or
            // this cast throws ClassCastException.
            return new QuestionDialogBinding((ConstraintLayout) rootView, doneNegativeButton, visitSupportButton,
                    questionText);
        }
        // For example, if both buttons exist but tv_question does not, id still holds
        // R.id.tv_question and the message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
