/*
 * Holds typed references to a feedback form with a submit button, a radio group with negative and
 * positive choices, a title and a toolbar. The caller supplies an already inflated root to bind.
 * bind finds six children by id in a fixed order, throws a NullPointerException naming the first
 * one missing, and otherwise builds the binding around the ConstraintLayout root. The constructor
 * stores each view in a final field under a name that sometimes differs from its layout id.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class FeedbackBinding2 implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Bound from the layout id btn_submit.
     */
    @NonNull
    public final Button submitButton;

    @NonNull
    public final RadioGroup feedbackButtons;

    /**
     * Bound from rb_negative; the constructor receives it as radioNegative.
     */
    @NonNull
    public final RadioButton negativeButton;

    /**
     * Bound from rb_positive; the constructor receives it as radioPositive.
     */
    @NonNull
    public final RadioButton positiveButton;

    @NonNull
    public final TextView title;

    @NonNull
    public final Toolbar toolbar;

    /**
     * The arguments are positional. radioNegative comes third and radioPositive fourth, and both
     * are RadioButton, so swapping them at a call site compiles but silently swaps the two fields.
     */
    public FeedbackBinding2(@NonNull ConstraintLayout rootView,
                            @NonNull Button submitButton,
                            @NonNull RadioGroup feedbackButtons,
                            @NonNull RadioButton radioNegative,
                            @NonNull RadioButton radioPositive,
                            @NonNull TextView title,
                            @NonNull Toolbar toolbar) {
        this.rootLayout = rootView;
        this.submitButton = submitButton;
        this.feedbackButtons = feedbackButtons;
        this.negativeButton = radioNegative;
        this.positiveButton = radioPositive;
        this.title = title;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static FeedbackBinding2 bind(@NonNull View rootView) {
        int id;
        // The lookup order is btn_submit, feedback_buttons, rb_negative, rb_positive, title,
        // toolbar. The first null result leaves its id in id and jumps to the error path.
        missingId: {
            id = R.id.btn_submit;
            Button submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = R.id.feedback_buttons;
            RadioGroup feedbackButtons = ViewBindings.findChildViewById(rootView, id);
            if (feedbackButtons == null) {
                break missingId;
            }

            // The radio buttons are searched from the root, not from inside feedbackButtons, so
            // the lookup does not depend on where they sit in the view tree.
            id = R.id.rb_negative;
            RadioButton negativeButton = ViewBindings.findChildViewById(rootView, id);
            if (negativeButton == null) {
                break missingId;
            }

            id = R.id.rb_positive;
            RadioButton positiveButton = ViewBindings.findChildViewById(rootView, id);
            if (positiveButton == null) {
                break missingId;
            }

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // negativeButton and positiveButton are passed in the constructor's order; the root
            // must be a ConstraintLayout, or the cast throws ClassCastException.
            return new FeedbackBinding2((ConstraintLayout) rootView, submitButton, feedbackButtons,
                    negativeButton, positiveButton, title, toolbar);
        }
        // id names the first view whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
