/*
 * Binds one row of a system-contact selector list: an address image and name, plus an
 * invalid-number image, a label and a ConstraintLayout Group. inflate creates the row and passes
 * its root to bind. bind finds all five children by id and only then builds the binding, so every
 * field is non-null.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class SystemContactSelectorItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView addressImage;

  @NonNull
  public final TextView addressName;

  @NonNull
  public final AppCompatImageView invalidNumberImage;

  /**
   * Changing this Group's visibility changes every view it references, so a set of views can be
   * shown or hidden in one call. Which views it covers is defined in the layout.
   */
  @NonNull
  public final Group invalidPhoneNumberGroup;

  @NonNull
  public final TextView invalidPhoneNumberLabel;

  public SystemContactSelectorItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView addressImage, @NonNull TextView addressName,
      @NonNull AppCompatImageView invalidNumberImage, @NonNull Group invalidPhoneNumberGroup,
      @NonNull TextView invalidPhoneNumberLabel) {
    this.rootView = rootView;
    this.addressImage = addressImage;
    this.addressName = addressName;
    this.invalidNumberImage = invalidNumberImage;
    this.invalidPhoneNumberGroup = invalidPhoneNumberGroup;
    this.invalidPhoneNumberLabel = invalidPhoneNumberLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SystemContactSelectorItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, addView is called on parent, so parent must be non-null in that
    // case.
    View root = inflater.inflate(R.layout.system_contact_selector_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in field order, from addressImage to invalidPhoneNumberLabel. The exception names
   * only the first id in that order that is missing.
   */
  @NonNull
  public static SystemContactSelectorItemBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.addressImage;
      AppCompatImageView addressImage = ViewBindings.findChildViewById(rootView, id);
      if (addressImage == null) {
        break missingId;
      }

      id = R.id.addressName;
      TextView addressName = ViewBindings.findChildViewById(rootView, id);
      if (addressName == null) {
        break missingId;
      }

      id = R.id.invalidNumberImage;
      AppCompatImageView invalidNumberImage = ViewBindings.findChildViewById(rootView, id);
      if (invalidNumberImage == null) {
        break missingId;
      }

      // A Group is a ConstraintHelper rather than a ViewGroup, yet it has an id in the hierarchy
      // and is found the same way as ordinary children.
      id = R.id.invalidPhoneNumberGroup;
      Group invalidPhoneNumberGroup = ViewBindings.findChildViewById(rootView, id);
      if (invalidPhoneNumberGroup == null) {
        break missingId;
      }

      id = R.id.invalidPhoneNumberLabel;
      TextView invalidPhoneNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (invalidPhoneNumberLabel == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. The cast requires a ConstraintLayout root.
      return new SystemContactSelectorItemBinding((ConstraintLayout) rootView, addressImage,
          addressName, invalidNumberImage, invalidPhoneNumberGroup, invalidPhoneNumberLabel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
