/*
 * Binds the explore_contact_item layout: a contactName text and three image views named emailIcon,
 * inReachIcon and mobileIcon under a ConstraintLayout root. inflate creates the layout and calls
 * bind. bind looks up every child by id and throws if one is absent, so any binding it returns has
 * all four children.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

@SuppressWarnings("OverlyCoupledMethod")
public final class ExploreContactItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final AppCompatImageView emailIcon;

  @NonNull
  public final AppCompatImageView inReachIcon;

  @NonNull
  public final AppCompatImageView mobileIcon;

  public ExploreContactItemBinding(@NonNull ConstraintLayout root,
      @NonNull TextView contactName, @NonNull AppCompatImageView emailIcon,
      @NonNull AppCompatImageView inReachIcon, @NonNull AppCompatImageView mobileIcon) {
    this.root = root;
    this.contactName = contactName;
    this.emailIcon = emailIcon;
    this.inReachIcon = inReachIcon;
    this.mobileIcon = mobileIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the layout root, which holds all four bound children.
    return root;
  }

  @NonNull
  public static ExploreContactItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.contactName;
      // Each lookup sets id before the null test, so after a break id holds exactly the id that
      // failed. The check order is contactName, emailIcon, inReachIcon, mobileIcon.
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.emailIcon;
      AppCompatImageView emailIcon = ViewBindings.findChildViewById(rootView, id);
      if (emailIcon == null) {
        break missingId;
      }

      id = R.id.inReachIcon;
      AppCompatImageView inReachIcon = ViewBindings.findChildViewById(rootView, id);
      if (inReachIcon == null) {
        break missingId;
      }

      id = R.id.mobileIcon;
      AppCompatImageView mobileIcon = ViewBindings.findChildViewById(rootView, id);
      if (mobileIcon == null) {
        break missingId;
      }

      // The cast comes last. A root of another type with all children present fails here with
      // ClassCastException instead of the missing-view exception.
      return new ExploreContactItemBinding((ConstraintLayout) rootView, contactName, emailIcon,
          inReachIcon, mobileIcon);
    }
    // The message ends with the resource name of the failing id, for example id/mobileIcon when
    // only the last icon is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static ExploreContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root's layout params come from parent while the tree stays detached. It is attached only
    // on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.explore_contact_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
