/*
 * Binds the account validator layout, whose FrameLayout root holds one required child FrameLayout.
 * Callers either call inflate, which inflates R.layout.account_validator_activity and hands the
 * root to bind, or call bind on a root they already have. bind looks up the child by id and
 * returns a holder with both views, or throws NullPointerException naming the missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class AccountValidatorBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout accountCreationContainer;

  public AccountValidatorBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout accountCreationContainer) {
    this.rootView = rootView;
    this.accountCreationContainer = accountCreationContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountValidatorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountValidatorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while keeping attachToRoot false lets the inflater build layout params for
    // that parent. The optional addView below then attaches the root, so bind always receives the
    // layout's own root.
    View root = inflater.inflate(R.layout.account_validator_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountValidatorBinding bind(@NonNull View rootView) {
    // On a break, id names the first required view that is missing.
    int id;
    missingId: {
      id = R.id.accountCreationContainer;
      FrameLayout accountCreationContainer = ViewBindings.findChildViewById(rootView, id);
      if (accountCreationContainer == null) {
        break missingId;
      }

      return new AccountValidatorBinding((FrameLayout) rootView, accountCreationContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
