/*
 * Binds the message entry area: a ConstraintLayout root with a text field, a send button, location
 * and quick text buttons, a counter label, two Barriers and a CoordinatorLayout. bind requires all
 * eight children and fetches them in field order. id tracks the current lookup, so a failure
 * message names the first absent view. There is no inflate method, so callers must supply a root
 * built from the matching layout.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class MessageComposerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView byteCounter;

  @NonNull
  public final Barrier contentBarrier;

  @NonNull
  public final AppCompatImageButton locationButton;

  @NonNull
  public final EditText newMessageEditText;

  @NonNull
  public final AppCompatImageButton quickTextButton;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final Barrier sendButtonBarrier;

  /**
   * Typed as a CoordinatorLayout, so bind throws ClassCastException if the view under this ID is
   * of a different class.
   */
  @NonNull
  public final CoordinatorLayout snackbarContainer;

  public MessageComposerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView byteCounter,
      @NonNull Barrier contentBarrier, @NonNull AppCompatImageButton locationButton,
      @NonNull EditText newMessageEditText, @NonNull AppCompatImageButton quickTextButton,
      @NonNull Button sendButton, @NonNull Barrier sendButtonBarrier,
      @NonNull CoordinatorLayout snackbarContainer) {
    this.rootView = rootView;
    this.byteCounter = byteCounter;
    this.contentBarrier = contentBarrier;
    this.locationButton = locationButton;
    this.newMessageEditText = newMessageEditText;
    this.quickTextButton = quickTextButton;
    this.sendButton = sendButton;
    this.sendButtonBarrier = sendButtonBarrier;
    this.snackbarContainer = snackbarContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageComposerBinding bind(@NonNull View rootView) {
    // The lookup order is byte counter, content barrier, location button, edit text, quick text
    // button, send button, send button barrier, then container. For example, if both image buttons
    // are absent, the message names the location button because it is checked first.
    int id;
    missingId: {
      id = R.id.byteCounter;
      TextView byteCounter = ViewBindings.findChildViewById(rootView, id);
      if (byteCounter == null) {
        break missingId;
      }

      id = R.id.contentBarrier;
      Barrier contentBarrier = ViewBindings.findChildViewById(rootView, id);
      if (contentBarrier == null) {
        break missingId;
      }

      id = R.id.locationButton;
      // This button and the quick text button share the AppCompatImageButton type, so only their
      // IDs tell them apart; swapped IDs would bind without any error.
      AppCompatImageButton locationButton = ViewBindings.findChildViewById(rootView, id);
      if (locationButton == null) {
        break missingId;
      }

      id = R.id.newMessageEditText;
      EditText newMessageEditText = ViewBindings.findChildViewById(rootView, id);
      if (newMessageEditText == null) {
        break missingId;
      }

      id = R.id.quickTextButton;
      AppCompatImageButton quickTextButton = ViewBindings.findChildViewById(rootView, id);
      if (quickTextButton == null) {
        break missingId;
      }

      id = R.id.sendButton;
      Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.sendButtonBarrier;
      Barrier sendButtonBarrier = ViewBindings.findChildViewById(rootView, id);
      if (sendButtonBarrier == null) {
        break missingId;
      }

      id = R.id.snackbarContainer;
      CoordinatorLayout snackbarContainer = ViewBindings.findChildViewById(rootView, id);
      if (snackbarContainer == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order. Both Barriers and both image
      // buttons have matching types, so a swap would compile unnoticed.
      return new MessageComposerBinding((ConstraintLayout) rootView, byteCounter, contentBarrier,
          locationButton, newMessageEditText, quickTextButton, sendButton, sendButtonBarrier,
          snackbarContainer);
    }
    // Reached only after a break, with id naming the first child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
