/*
 * Holds the views of one contact-pick list item: a name text and four image buttons. inflate
 * creates the item layout and passes its root to bind. bind resolves the name and every button by
 * id and builds the binding only when all five exist.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class ExploreContactPickItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton contactDetailsButton;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final AppCompatImageButton emailButton;

  @NonNull
  public final AppCompatImageButton inReachButton;

  @NonNull
  public final AppCompatImageButton mobileButton;

  public ExploreContactPickItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton contactDetailsButton, @NonNull TextView contactName,
      @NonNull AppCompatImageButton emailButton, @NonNull AppCompatImageButton inReachButton,
      @NonNull AppCompatImageButton mobileButton) {
    this.rootView = rootView;
    this.contactDetailsButton = contactDetailsButton;
    this.contactName = contactName;
    this.emailButton = emailButton;
    this.inReachButton = inReachButton;
    this.mobileButton = mobileButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With attachToParent true, the root is appended to parent through addView, so parent must then
   * be non-null. With false, the caller must add the root itself.
   */
  @NonNull
  public static ExploreContactPickItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.explore_contact_pick_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in this order: contactDetailsButton, contactName, emailButton, inReachButton,
   * mobileButton. If several views are absent, only the first in that order is named in the
   * exception.
   */
  @NonNull
  public static ExploreContactPickItemBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.contactDetailsButton;
      AppCompatImageButton contactDetailsButton = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailsButton == null) {
        break missingId;
      }

      id = R.id.contactName;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.emailButton;
      AppCompatImageButton emailButton = ViewBindings.findChildViewById(rootView, id);
      if (emailButton == null) {
        break missingId;
      }

      id = R.id.inReachButton;
      AppCompatImageButton inReachButton = ViewBindings.findChildViewById(rootView, id);
      if (inReachButton == null) {
        break missingId;
      }

      id = R.id.mobileButton;
      AppCompatImageButton mobileButton = ViewBindings.findChildViewById(rootView, id);
      if (mobileButton == null) {
        break missingId;
      }

      // Reached only after every lookup returned non-null. The cast still requires a
      // ConstraintLayout root.
      return new ExploreContactPickItemBinding((ConstraintLayout) rootView, contactDetailsButton,
          contactName, emailButton, inReachButton, mobileButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
