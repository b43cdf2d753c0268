/*
 * Binds a feedback prompt inflated elsewhere: a ConstraintLayout root with two plain buttons, two
 * image buttons, a LinearLayout of buttons and a question TextView. bind looks the six children up
 * one after another under the root, in the order the constructor takes them, and builds the holder
 * once all are found. If any lookup returns null, bind stops there and throws NullPointerException
 * naming that id, so later children are never searched.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class FeedbackBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Button askLaterButton;

  @NonNull
  public final ImageButton negativeButton;

  @NonNull
  public final ImageButton positiveButton;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final LinearLayout feedbackButtons;

  @NonNull
  public final TextView question;

  public FeedbackBinding(@NonNull ConstraintLayout rootView, @NonNull Button askLaterButton,
      @NonNull ImageButton negativeButton, @NonNull ImageButton positiveButton,
      @NonNull Button submitButton, @NonNull LinearLayout feedbackButtons,
      @NonNull TextView question) {
    this.rootView = rootView;
    this.askLaterButton = askLaterButton;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.submitButton = submitButton;
    this.feedbackButtons = feedbackButtons;
    this.question = question;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackBinding bind(@NonNull View rootView) {
    // On a break, id names the first required view that is missing.
    int id;
    missingId: {
      // The lookups run in a fixed order; reordering them changes which id is reported when
      // several are absent, since only the first miss is named.
      id = R.id.btn_ask_later;
      Button askLaterButton = ViewBindings.findChildViewById(rootView, id);
      if (askLaterButton == null) {
        break missingId;
      }

      id = R.id.btn_negative;
      ImageButton negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.btn_positive;
      ImageButton positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.btn_submit;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // Example: if btn_ask_later through btn_submit all exist but feedback_buttons does not, the
      // four earlier lookups succeed, id holds R.id.feedback_buttons and tv_question is never
      // looked up.
      id = R.id.feedback_buttons;
      LinearLayout feedbackButtons = ViewBindings.findChildViewById(rootView, id);
      if (feedbackButtons == null) {
        break missingId;
      }

      id = R.id.tv_question;
      TextView question = ViewBindings.findChildViewById(rootView, id);
      if (question == null) {
        break missingId;
      }

      // Argument order must match the constructor: ask later, negative, positive, submit, the
      // button row, then the question.
      return new FeedbackBinding((ConstraintLayout) rootView, askLaterButton, negativeButton,
          positiveButton, submitButton, feedbackButtons, question);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
