/*
 * Holds typed references to the views of a layout whose root is a ConstraintLayout and which
 * contains a button, two RecyclerViews, a divider, a nested scroll area and a toolbar. The static
 * bind method looks up each required child by resource id in a fixed order and stops at the first
 * one that is absent. Only when all seven are found does it build the object through the
 * constructor, which just stores them in final fields.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class AddressContactsBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton addContact;

  @NonNull
  public final RecyclerView addressChips;

  @NonNull
  public final View addressInputDivider;

  @NonNull
  public final RecyclerView addresses;

  @NonNull
  public final ConstraintLayout nestedScrollContent;

  @NonNull
  public final NestedScrollView nestedScrollView;

  @NonNull
  public final Toolbar toolbar;

  public AddressContactsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton addContact, @NonNull RecyclerView addressChips,
      @NonNull View addressInputDivider, @NonNull RecyclerView addresses,
      @NonNull ConstraintLayout nestedScrollContent, @NonNull NestedScrollView nestedScrollView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.addContact = addContact;
    this.addressChips = addressChips;
    this.addressInputDivider = addressInputDivider;
    this.addresses = addresses;
    this.nestedScrollContent = nestedScrollContent;
    this.nestedScrollView = nestedScrollView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddressContactsBinding bind(@NonNull View view) {
    // On a missing view, id names the lookup that failed.
    int id;
    // Any failed lookup breaks out to the throw below and skips the constructor. For example, if
    // addContact is found but addressChips is not, id still holds R.id.addressChips, so that id is
    // reported even when later views are missing too.
    missingId: {
      id = R.id.addContact;
      AppCompatImageButton addContact = ViewBindings.findChildViewById(view, id);
      if (addContact == null) {
        break missingId;
      }

      id = R.id.addressChips;
      RecyclerView addressChips = ViewBindings.findChildViewById(view, id);
      if (addressChips == null) {
        break missingId;
      }

      id = R.id.addressInputDivider;
      View addressInputDivider = ViewBindings.findChildViewById(view, id);
      if (addressInputDivider == null) {
        break missingId;
      }

      id = R.id.addresses;
      RecyclerView addresses = ViewBindings.findChildViewById(view, id);
      if (addresses == null) {
        break missingId;
      }

      id = R.id.nestedScrollContent;
      ConstraintLayout nestedScrollContent = ViewBindings.findChildViewById(view, id);
      if (nestedScrollContent == null) {
        break missingId;
      }

      id = R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(view, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(view, id);
      if (toolbar == null) {
        break missingId;
      }

      // Runs only after all seven lookups succeed. A root that is not a ConstraintLayout throws
      // ClassCastException here instead of the missing-view error.
      return new AddressContactsBinding((ConstraintLayout) view, addContact, addressChips,
          addressInputDivider, addresses, nestedScrollContent, nestedScrollView, toolbar);
    }
    // getResourceName turns the int id into its package:type/entry resource name, which is
    // appended to the exception message.
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
