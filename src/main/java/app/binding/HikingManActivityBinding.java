/*
 * Binds an activity layout whose FrameLayout root contains one included sub-layout, and exposes
 * that sub-layout as its own HikingVerifyingBinding rather than as a plain view. The one-argument
 * inflate passes no parent and no attachment, for use where no parent exists yet. Both inflate
 * paths end in bind, which first finds the included root and then binds it.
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

public final class HikingManActivityBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final HikingVerifyingBinding verificationFragment;

  public HikingManActivityBinding(@NonNull FrameLayout rootView,
      @NonNull HikingVerifyingBinding verificationFragment) {
    this.rootView = rootView;
    this.verificationFragment = verificationFragment;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HikingManActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with attachToParent false skips addView, so no parent is needed. The inflated
    // root then gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HikingManActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hiking_man_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HikingManActivityBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.account_creation_verification_fragment;
      // The child is fetched as a plain View because it is then handed to another binding. Note
      // that the field verificationFragment is filled from the id
      // account_creation_verification_fragment.
      View verificationFragment = ViewBindings.findChildViewById(rootView, id);
      if (verificationFragment == null) {
        break missingId;
      }
      // Any exception from HikingVerifyingBinding.bind propagates from this line, after the outer
      // lookup has already succeeded.
      HikingVerifyingBinding binding_verificationFragment = HikingVerifyingBinding.bind(verificationFragment);

      return new HikingManActivityBinding((FrameLayout) rootView, binding_verificationFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
