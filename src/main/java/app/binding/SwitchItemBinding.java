/*
 * Binds a layout that consists solely of a SwitchCompat, which serves as both the root and the
 * control. inflate builds the layout without attaching it, attaches it on request and passes it to
 * bind, which checks for null and then casts.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;

import com.garmin.android.apps.explore.R;

public final class SwitchItemBinding implements ViewBinding {
  @NonNull
  public final SwitchCompat rootView;

  /**
   * Refers to the same object as rootView.
   */
  @NonNull
  public final SwitchCompat switchControl;

  public SwitchItemBinding(@NonNull SwitchCompat rootView, @NonNull SwitchCompat switchControl) {
    this.rootView = rootView;
    this.switchControl = switchControl;
  }

  @Override
  @NonNull
  public SwitchCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.list_item_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchItemBinding bind(@NonNull View rootView) {
    // Casting null would succeed and yield a binding that holds nulls, so this check rejects a
    // null argument before the cast, with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a SwitchCompat. No child lookup is needed
    // because the root is the control.
    SwitchCompat switchControl = (SwitchCompat) rootView;

    return new SwitchItemBinding((SwitchCompat) rootView, switchControl);
  }
}
