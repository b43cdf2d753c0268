/*
 * Gives typed access to the views of the account_section_account layout, so callers can reach the
 * profile labels, sync controls and sign-out button without looking each one up again. inflate
 * builds the layout and passes its root to bind. bind finds each required child by id, in a fixed
 * order, and throws at the first one that is absent; otherwise it hands every view to the
 * constructor. The result holds the root layout and seven children in final fields that are never
 * reassigned after construction.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

@SuppressWarnings("OverlyCoupledMethod")
public final class AccountSectionAccountBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Same object as rootView: bind fills both from the view it is given, and no id lookup checks
   * it.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView lastSyncLabel;

  @NonNull
  public final TextView profileNameLabel;

  @NonNull
  public final TextView profileUsernameLabel;

  @NonNull
  public final Button signOutButton;

  @NonNull
  public final AppCompatImageView syncButton;

  @NonNull
  public final AppCompatTextView syncErrorLabel;

  @NonNull
  public final TextView webSyncBlocked;

  public AccountSectionAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout root, @NonNull TextView lastSyncLabel,
      @NonNull TextView profileNameLabel, @NonNull TextView profileUsernameLabel,
      @NonNull Button signOutButton, @NonNull AppCompatImageView syncButton,
      @NonNull AppCompatTextView syncErrorLabel, @NonNull TextView webSyncBlocked) {
    this.rootView = rootView;
    this.root = root;
    this.lastSyncLabel = lastSyncLabel;
    this.profileNameLabel = profileNameLabel;
    this.profileUsernameLabel = profileUsernameLabel;
    this.signOutButton = signOutButton;
    this.syncButton = syncButton;
    this.syncErrorLabel = syncErrorLabel;
    this.webSyncBlocked = webSyncBlocked;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns rootView. Because root holds the same layout, either field reaches the top of the
    // hierarchy.
    return rootView;
  }

  @NonNull
  public static AccountSectionAccountBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails here with
      // ClassCastException before any missing child can be reported.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.lastSyncLabel;
      // findChildViewById searches rootView's descendants. If lastSyncLabel is absent, the block
      // exits with id still set to R.id.lastSyncLabel, so that id is the one reported even when
      // later views are also missing.
      TextView lastSyncLabel = ViewBindings.findChildViewById(rootView, id);
      if (lastSyncLabel == null) {
        break missingId;
      }

      id = R.id.profileNameLabel;
      TextView profileNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (profileNameLabel == null) {
        break missingId;
      }

      id = R.id.profileUsernameLabel;
      TextView profileUsernameLabel = ViewBindings.findChildViewById(rootView, id);
      if (profileUsernameLabel == null) {
        break missingId;
      }

      id = R.id.signOutButton;
      Button signOutButton = ViewBindings.findChildViewById(rootView, id);
      if (signOutButton == null) {
        break missingId;
      }

      id = R.id.syncButton;
      AppCompatImageView syncButton = ViewBindings.findChildViewById(rootView, id);
      if (syncButton == null) {
        break missingId;
      }

      id = R.id.syncErrorLabel;
      AppCompatTextView syncErrorLabel = ViewBindings.findChildViewById(rootView, id);
      if (syncErrorLabel == null) {
        break missingId;
      }

      id = R.id.webSyncBlocked;
      TextView webSyncBlocked = ViewBindings.findChildViewById(rootView, id);
      if (webSyncBlocked == null) {
        break missingId;
      }

      return new AccountSectionAccountBinding((ConstraintLayout) rootView, root, lastSyncLabel,
          profileNameLabel, profileUsernameLabel, signOutButton, syncButton, syncErrorLabel,
          webSyncBlocked);
    }
    // Reached only by a break. getResourceName turns the stored id into a package:type/entry
    // string ending in, say, id/syncButton, so the exception names the missing view. The label and
    // this local are both called missingId, but they live in separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static AccountSectionAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply layout params for the root, and
    // it returns the layout's own root rather than parent. Attaching is done separately below.
    View root = inflater.inflate(R.layout.account_section_account, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, because addView is called on it
      // directly.
      parent.addView(root);
    }
    return bind(root);
  }
}
