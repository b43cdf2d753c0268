/*
 * Binds a confirmation screen rooted at a ConstraintLayout: an included action-buttons layout, an
 * image, a message text and a toolbar. bind checks each ID in turn and converts the included
 * layout into an ActionButtonsBinding as soon as it is found. It throws with the missing ID's
 * resource name at the first lookup that returns null.
 */
package app.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FeedbackConfirmationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Binding of an included layout; its buttons are reached through its own fields rather than by
   * searching this root.
   */
  @NonNull
  public final ActionButtonsBinding buttons;

  @NonNull
  public final ImageView feedbackConfirmationImage;

  @NonNull
  public final TextView feedbackConfirmationMessage;

  @NonNull
  public final Toolbar toolbar;

  public FeedbackConfirmationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ActionButtonsBinding buttons, @NonNull ImageView feedbackConfirmationImage,
      @NonNull TextView feedbackConfirmationMessage, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.feedbackConfirmationImage = feedbackConfirmationImage;
    this.feedbackConfirmationMessage = feedbackConfirmationMessage;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedbackConfirmationBinding bind(@NonNull View view) {
    int id;
    missingId: {
      id = R.id.buttons;
      View buttons = ViewBindings.findChildViewById(view, id);
      if (buttons == null) {
        break missingId;
      }
      // The nested bind runs before the image, message and toolbar are checked, so an exception
      // raised inside it surfaces even when those later views are also absent.
      ActionButtonsBinding binding_buttons = ActionButtonsBinding.bind(buttons);

      id = R.id.feedback_confirmation_image;
      ImageView feedbackConfirmationImage = ViewBindings.findChildViewById(view, id);
      if (feedbackConfirmationImage == null) {
        break missingId;
      }

      id = R.id.feedback_confirmation_message;
      TextView feedbackConfirmationMessage = ViewBindings.findChildViewById(view, id);
      if (feedbackConfirmationMessage == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(view, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FeedbackConfirmationBinding((ConstraintLayout) view, binding_buttons,
          feedbackConfirmationImage, feedbackConfirmationMessage, toolbar);
    }
    // Converts the integer ID into its resource name, for example package:id/toolbar, so the
    // message identifies the view that is missing.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
