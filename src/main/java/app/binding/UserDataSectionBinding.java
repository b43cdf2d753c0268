/*
 * Binds R.layout.account_section_user_data, a LinearLayout containing a switch item view that is
 * bound by SwitchItemBinding. bind finds that view by R.id.list_item_switch and hands it to
 * SwitchItemBinding.bind, so the result nests that binding. inflate inflates the layout against an
 * optional parent and then calls bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class UserDataSectionBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final SwitchItemBinding switchItem;

  /**
   * Same object as rootView, set from the root in bind.
   */
  @NonNull
  public final LinearLayout itemLayout;

  public UserDataSectionBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchItemBinding switchItem, @NonNull LinearLayout itemLayout) {
    this.rootView = rootView;
    this.switchItem = switchItem;
    this.itemLayout = itemLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserDataSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.account_section_user_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserDataSectionBinding bind(@NonNull View rootView) {
    // On a break, id names the first required view that is missing.
    int id;
    missingId: {
      id = R.id.list_item_switch;
      View listItemSwitch = ViewBindings.findChildViewById(rootView, id);
      if (listItemSwitch == null) {
        break missingId;
      }
      // Only the outer view's presence is checked here; its inner views are left to
      // SwitchItemBinding.bind.
      SwitchItemBinding switchItem = SwitchItemBinding.bind(listItemSwitch);

      // No lookup is needed, since itemLayout is the root cast to LinearLayout.
      LinearLayout itemLayout = (LinearLayout) rootView;

      return new UserDataSectionBinding((LinearLayout) rootView, switchItem, itemLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
