/*
 * Binds a waypoint note screen. Both inflate overloads build the layout and pass it to bind. bind
 * collects the note EditText, the byte counter text and its card, and the toolbar below a
 * ConstraintLayout root. It throws a NullPointerException naming the first of these it cannot
 * find. The root is stored as both rootView and contentLayout, and getRoot returns it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class WaypointNoteBinding implements ViewBinding {

  @NonNull public final TextView byteCounter;

  @NonNull public final CardView byteCounterCard;

  @NonNull public final ConstraintLayout contentLayout;

  @NonNull public final EditText noteEditText;

  @NonNull public final Toolbar toolbar;

  @NonNull public final ConstraintLayout rootView;

  public WaypointNoteBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull TextView byteCounter,
      @NonNull CardView byteCounterCard,
      @NonNull ConstraintLayout contentLayout,
      @NonNull EditText noteEditText,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.byteCounter = byteCounter;
    this.byteCounterCard = byteCounterCard;
    this.contentLayout = contentLayout;
    this.noteEditText = noteEditText;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /** Inflates the layout for WaypointNoteBinding class. */
  @NonNull
  public static WaypointNoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment. With no parent, the layout parameters on
    // the layout's root element have no parent to be built against.
    return inflate(inflater, null, false);
  }

  /** Inflates the layout for WaypointNoteBinding class. */
  @NonNull
  public static WaypointNoteBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only supplies layout parameters, and attaching is done separately. This ensures
    // bind receives the inflated root rather than the parent, which LayoutInflater returns when it
    // attaches.
    View root = inflater.inflate(R.layout.waypoint_note_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaypointNoteBinding bind(@NonNull View rootView) {
    int id;
    missingId:
    {
      id = R.id.byteCounter;
      TextView byteCounter = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (byteCounter == null) {
        break missingId;
      }

      id = R.id.byteCounterCard;
      CardView byteCounterCard = (CardView) ViewBindings.findChildViewById(rootView, id);
      if (byteCounterCard == null) {
        break missingId;
      }

      // Not looked up: the root itself is the content layout, so this step can never be reported
      // as missing.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.noteEditText;
      EditText noteEditText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (noteEditText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded. The root is passed twice, as rootView and as
      // contentLayout.
      return new WaypointNoteBinding(
          (ConstraintLayout) rootView, byteCounter, byteCounterCard, contentLayout, noteEditText, toolbar);
    }
    // Reached only through a break, so id names the first missing view in the order byteCounter,
    // byteCounterCard, noteEditText, toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
