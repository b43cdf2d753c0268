/*
 * Wraps the details_name_and_icon layout and exposes its distance text, emoji-capable name text,
 * symbol button and symbol card as final typed fields. inflate creates the layout and passes its
 * root to bind. bind resolves the four children in a fixed order, then either builds the binding
 * or throws naming the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiAppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

@SuppressWarnings("OverlyCoupledMethod")
public final class DetailsNameAndIconBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView distanceAndLocationText;

  @NonNull
  public final EmojiAppCompatTextView name;

  @NonNull
  public final AppCompatImageButton symbolButton;

  @NonNull
  public final CardView symbolCard;

  public DetailsNameAndIconBinding(@NonNull ConstraintLayout root,
      @NonNull TextView distanceAndLocationText, @NonNull EmojiAppCompatTextView name,
      @NonNull AppCompatImageButton symbolButton, @NonNull CardView symbolCard) {
    this.root = root;
    this.distanceAndLocationText = distanceAndLocationText;
    this.name = name;
    this.symbolButton = symbolButton;
    this.symbolCard = symbolCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view that bind was given, cast to ConstraintLayout. When attaching, this is the
    // same object that inflate passed to addView.
    return root;
  }

  @NonNull
  public static DetailsNameAndIconBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.distanceAndLocationText;
      // Lookups run in the order distanceAndLocationText, name, symbolButton, symbolCard. If both
      // name and symbolCard are absent, the exception names name, because it is checked first.
      TextView distanceAndLocationText = ViewBindings.findChildViewById(rootView, id);
      if (distanceAndLocationText == null) {
        break missingId;
      }

      id = R.id.name;
      EmojiAppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.symbolButton;
      AppCompatImageButton symbolButton = ViewBindings.findChildViewById(rootView, id);
      if (symbolButton == null) {
        break missingId;
      }

      id = R.id.symbolCard;
      CardView symbolCard = ViewBindings.findChildViewById(rootView, id);
      if (symbolCard == null) {
        break missingId;
      }

      // The root cast happens only after all four children are found. A missing child is therefore
      // reported even when the root is not a ConstraintLayout.
      return new DetailsNameAndIconBinding((ConstraintLayout) rootView, distanceAndLocationText,
          name, symbolButton, symbolCard);
    }
    // Converts the id left in id into a readable package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static DetailsNameAndIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies layout params here. The view stays detached so that bind
    // receives the layout root itself.
    View root = inflater.inflate(R.layout.details_name_and_icon, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and then parent must be non-null.
      parent.addView(root);
    }
    return bind(root);
  }
}
