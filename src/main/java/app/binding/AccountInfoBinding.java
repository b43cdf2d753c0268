/*
 * Wraps an already inflated account info layout whose root is a ConstraintLayout and gives typed
 * access to its toolbar and list. There is no inflate method, so callers inflate the view
 * themselves and pass its root to bind. bind looks up each required child and either builds the
 * binding or throws, naming the first missing id.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class AccountInfoBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  public final Toolbar accountInfoToolbar;

  public final RecyclerView list;

  public AccountInfoBinding(ConstraintLayout rootView, Toolbar accountInfoToolbar,
      RecyclerView list) {
    this.rootView = rootView;
    this.accountInfoToolbar = accountInfoToolbar;
    this.list = list;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Stops at the first absent child, so a missing toolbar means the list is never searched. The
   * root is cast without a check, so a root that is not a ConstraintLayout throws
   * ClassCastException.
   */
  public static AccountInfoBinding bind(View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    missingId: {
      id = R.id.account_info_toolbar;
      Toolbar accountInfoToolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
      if (accountInfoToolbar == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      return new AccountInfoBinding((ConstraintLayout) rootView, accountInfoToolbar, list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
