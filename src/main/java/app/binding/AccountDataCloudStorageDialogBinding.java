/*
 * Wraps a layout whose root is a single FrameLayout and exposes it through two fields. inflate
 * builds the tree and hands it to bind. bind looks up no children; it only casts the root and
 * passes that same object as both rootView and contentLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garmin.android.apps.explore.R;

public final class AccountDataCloudStorageDialogBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  public AccountDataCloudStorageDialogBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout contentLayout) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountDataCloudStorageDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater and calling addView by hand makes the returned root the layout
    // itself rather than parent, while a non-null parent still supplies layout params;
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.account_data_cloud_storage_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountDataCloudStorageDialogBinding bind(@NonNull View rootView) {
    // Fails early and names the parameter; a root that is not a FrameLayout instead fails with
    // ClassCastException on the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    FrameLayout contentLayout = (FrameLayout) rootView;

    return new AccountDataCloudStorageDialogBinding((FrameLayout) rootView, contentLayout);
  }
}
