/*
 * Wraps an already inflated contact-editing view tree so that its 28 child views can be reached
 * through typed final fields instead of repeated id lookups. The static bind method searches the
 * given root for each required child id in a fixed order. It stops at the first id it can't find
 * and throws with that id's resource name; otherwise it passes every view found to the
 * constructor. The constructor only stores references, and getRoot returns the same root that bind
 * received, cast to ConstraintLayout. Callers inflate the layout themselves and then call bind
 * once on the resulting tree.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

/**
 * Holds only view references and no other state, so two bindings made from the same root point at
 * the same view objects, and changes made through either one show in both.
 */
public final class ContactEditBinding implements ViewBinding {
  /**
   * The top of the bound tree. bind casts the received view to ConstraintLayout, so a layout whose
   * root is another type fails with ClassCastException, and only after every child lookup has
   * already succeeded.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView contactAddressesHeader;

  @NonNull
  public final Button contactDelete;

  @NonNull
  public final TextView contactDetailsHeader;

  /**
   * The fields come in sets per entry. Email, mobile and contactInreach each have an icon, an
   * OldValue TextView and a Value EditText. The two name fields each have an EditText, icon and
   * divider, and organization has an EditText and icon. Only the EditText fields accept input, so
   * code reading what was typed must use those and not the TextView fields.
   */
  @NonNull
  public final View contactEmailDivider;

  @NonNull
  public final AppCompatImageView contactEmailIcon;

  @NonNull
  public final TextView contactEmailOldValue;

  @NonNull
  public final EditText contactEmailValue;

  @NonNull
  public final EditText contactFirstName;

  @NonNull
  public final View contactFirstNameDivider;

  @NonNull
  public final AppCompatImageView contactFirstNameIcon;

  @NonNull
  public final AppCompatImageView contactInreachIcon;

  @NonNull
  public final TextView contactInreachOldValue;

  @NonNull
  public final EditText contactInreachValue;

  @NonNull
  public final EditText contactLastName;

  @NonNull
  public final View contactLastNameDivider;

  @NonNull
  public final AppCompatImageView contactLastNameIcon;

  @NonNull
  public final View contactMobileDivider;

  @NonNull
  public final AppCompatImageView contactMobileIcon;

  @NonNull
  public final TextView contactMobileOldValue;

  @NonNull
  public final EditText contactMobileValue;

  @NonNull
  public final EditText contactOrganization;

  @NonNull
  public final AppCompatImageView contactOrganizationIcon;

  /**
   * These six fields, from contactTypeRequired to lastNameRequired, are TextViews found by
   * camelCase ids, unlike the snake_case ids of the other children. Each id must match the layout
   * exactly for bind to find it.
   */
  @NonNull
  public final TextView contactTypeRequired;

  @NonNull
  public final TextView firstNameRequired;

  @NonNull
  public final TextView invalidEmail;

  @NonNull
  public final TextView invalidInReach;

  @NonNull
  public final TextView invalidMobile;

  @NonNull
  public final TextView lastNameRequired;

  public ContactEditBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView contactAddressesHeader, @NonNull Button contactDelete,
      @NonNull TextView contactDetailsHeader, @NonNull View contactEmailDivider,
      @NonNull AppCompatImageView contactEmailIcon, @NonNull TextView contactEmailOldValue,
      @NonNull EditText contactEmailValue, @NonNull EditText contactFirstName,
      @NonNull View contactFirstNameDivider, @NonNull AppCompatImageView contactFirstNameIcon,
      @NonNull AppCompatImageView contactInreachIcon, @NonNull TextView contactInreachOldValue,
      @NonNull EditText contactInreachValue, @NonNull EditText contactLastName,
      @NonNull View contactLastNameDivider, @NonNull AppCompatImageView contactLastNameIcon,
      @NonNull View contactMobileDivider, @NonNull AppCompatImageView contactMobileIcon,
      @NonNull TextView contactMobileOldValue, @NonNull EditText contactMobileValue,
      @NonNull EditText contactOrganization, @NonNull AppCompatImageView contactOrganizationIcon,
      @NonNull TextView contactTypeRequired, @NonNull TextView firstNameRequired,
      @NonNull TextView invalidEmail, @NonNull TextView invalidInReach,
      @NonNull TextView invalidMobile, @NonNull TextView lastNameRequired) {
    this.rootView = rootView;
    this.contactAddressesHeader = contactAddressesHeader;
    this.contactDelete = contactDelete;
    this.contactDetailsHeader = contactDetailsHeader;
    this.contactEmailDivider = contactEmailDivider;
    this.contactEmailIcon = contactEmailIcon;
    this.contactEmailOldValue = contactEmailOldValue;
    this.contactEmailValue = contactEmailValue;
    this.contactFirstName = contactFirstName;
    this.contactFirstNameDivider = contactFirstNameDivider;
    this.contactFirstNameIcon = contactFirstNameIcon;
    this.contactInreachIcon = contactInreachIcon;
    this.contactInreachOldValue = contactInreachOldValue;
    this.contactInreachValue = contactInreachValue;
    this.contactLastName = contactLastName;
    this.contactLastNameDivider = contactLastNameDivider;
    this.contactLastNameIcon = contactLastNameIcon;
    this.contactMobileDivider = contactMobileDivider;
    this.contactMobileIcon = contactMobileIcon;
    this.contactMobileOldValue = contactMobileOldValue;
    this.contactMobileValue = contactMobileValue;
    this.contactOrganization = contactOrganization;
    this.contactOrganizationIcon = contactOrganizationIcon;
    this.contactTypeRequired = contactTypeRequired;
    this.firstNameRequired = firstNameRequired;
    this.invalidEmail = invalidEmail;
    this.invalidInReach = invalidInReach;
    this.invalidMobile = invalidMobile;
    this.lastNameRequired = lastNameRequired;
  }

  /**
   * Returns the stored root typed as ConstraintLayout, narrowing the ViewBinding contract's View
   * return type so callers can use layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Needs all 28 children and looks them up in declaration order. ViewBindings.findChildViewById
   * searches the descendants of rootView, so views nested inside inner groups are found as well.
   */
  @NonNull
  public static ContactEditBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that it still holds the last id tried after a break.
    // The error path reads it to name the view that was missing.
    int id;
    // Each failed lookup breaks out of this block instead of returning. The label shares its name
    // with the String declared after the block, which Java allows because labels have their own
    // namespace.
    missingId: {
      id = R.id.contact_addresses_header;
      TextView contactAddressesHeader = ViewBindings.findChildViewById(rootView, id);
      if (contactAddressesHeader == null) {
        break missingId;
      }

      id = R.id.contact_delete;
      Button contactDelete = ViewBindings.findChildViewById(rootView, id);
      if (contactDelete == null) {
        break missingId;
      }

      id = R.id.contact_details_header;
      TextView contactDetailsHeader = ViewBindings.findChildViewById(rootView, id);
      if (contactDetailsHeader == null) {
        break missingId;
      }

      id = R.id.contact_email_divider;
      View contactEmailDivider = ViewBindings.findChildViewById(rootView, id);
      if (contactEmailDivider == null) {
        break missingId;
      }

      id = R.id.contact_email_icon;
      AppCompatImageView contactEmailIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactEmailIcon == null) {
        break missingId;
      }

      id = R.id.contact_email_old_value;
      TextView contactEmailOldValue = ViewBindings.findChildViewById(rootView, id);
      if (contactEmailOldValue == null) {
        break missingId;
      }

      // Example: if the layout lacked contact_email_value, the six lookups before it succeed and
      // id is set to R.id.contact_email_value. That lookup returns null and control breaks out, so
      // the exception message ends with that id's resource name.
      id = R.id.contact_email_value;
      EditText contactEmailValue = ViewBindings.findChildViewById(rootView, id);
      if (contactEmailValue == null) {
        break missingId;
      }

      id = R.id.contact_first_name;
      EditText contactFirstName = ViewBindings.findChildViewById(rootView, id);
      if (contactFirstName == null) {
        break missingId;
      }

      id = R.id.contact_first_name_divider;
      View contactFirstNameDivider = ViewBindings.findChildViewById(rootView, id);
      if (contactFirstNameDivider == null) {
        break missingId;
      }

      id = R.id.contact_first_name_icon;
      AppCompatImageView contactFirstNameIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactFirstNameIcon == null) {
        break missingId;
      }

      id = R.id.contact_inreach_icon;
      AppCompatImageView contactInreachIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactInreachIcon == null) {
        break missingId;
      }

      id = R.id.contact_inreach_old_value;
      TextView contactInreachOldValue = ViewBindings.findChildViewById(rootView, id);
      if (contactInreachOldValue == null) {
        break missingId;
      }

      id = R.id.contact_inreach_value;
      EditText contactInreachValue = ViewBindings.findChildViewById(rootView, id);
      if (contactInreachValue == null) {
        break missingId;
      }

      id = R.id.contact_last_name;
      EditText contactLastName = ViewBindings.findChildViewById(rootView, id);
      if (contactLastName == null) {
        break missingId;
      }

      id = R.id.contact_last_name_divider;
      View contactLastNameDivider = ViewBindings.findChildViewById(rootView, id);
      if (contactLastNameDivider == null) {
        break missingId;
      }

      id = R.id.contact_last_name_icon;
      AppCompatImageView contactLastNameIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactLastNameIcon == null) {
        break missingId;
      }

      id = R.id.contact_mobile_divider;
      View contactMobileDivider = ViewBindings.findChildViewById(rootView, id);
      if (contactMobileDivider == null) {
        break missingId;
      }

      id = R.id.contact_mobile_icon;
      AppCompatImageView contactMobileIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactMobileIcon == null) {
        break missingId;
      }

      id = R.id.contact_mobile_old_value;
      TextView contactMobileOldValue = ViewBindings.findChildViewById(rootView, id);
      if (contactMobileOldValue == null) {
        break missingId;
      }

      id = R.id.contact_mobile_value;
      EditText contactMobileValue = ViewBindings.findChildViewById(rootView, id);
      if (contactMobileValue == null) {
        break missingId;
      }

      id = R.id.contact_organization;
      EditText contactOrganization = ViewBindings.findChildViewById(rootView, id);
      if (contactOrganization == null) {
        break missingId;
      }

      id = R.id.contact_organization_icon;
      AppCompatImageView contactOrganizationIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactOrganizationIcon == null) {
        break missingId;
      }

      // From here on the ids are camelCase. Because R.id entries are constants, renaming an id in
      // the layout without changing it here breaks compilation rather than failing at run time.
      id = R.id.contactTypeRequired;
      TextView contactTypeRequired = ViewBindings.findChildViewById(rootView, id);
      if (contactTypeRequired == null) {
        break missingId;
      }

      id = R.id.firstNameRequired;
      TextView firstNameRequired = ViewBindings.findChildViewById(rootView, id);
      if (firstNameRequired == null) {
        break missingId;
      }

      id = R.id.invalidEmail;
      TextView invalidEmail = ViewBindings.findChildViewById(rootView, id);
      if (invalidEmail == null) {
        break missingId;
      }

      id = R.id.invalidInReach;
      TextView invalidInReach = ViewBindings.findChildViewById(rootView, id);
      if (invalidInReach == null) {
        break missingId;
      }

      id = R.id.invalidMobile;
      TextView invalidMobile = ViewBindings.findChildViewById(rootView, id);
      if (invalidMobile == null) {
        break missingId;
      }

      id = R.id.lastNameRequired;
      TextView lastNameRequired = ViewBindings.findChildViewById(rootView, id);
      if (lastNameRequired == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The cast runs last, so a wrong root type
      // surfaces as ClassCastException rather than as the missing-view exception.
      return new ContactEditBinding((ConstraintLayout) rootView, contactAddressesHeader,
          contactDelete, contactDetailsHeader, contactEmailDivider, contactEmailIcon,
          contactEmailOldValue, contactEmailValue, contactFirstName, contactFirstNameDivider,
          contactFirstNameIcon, contactInreachIcon, contactInreachOldValue, contactInreachValue,
          contactLastName, contactLastNameDivider, contactLastNameIcon, contactMobileDivider,
          contactMobileIcon, contactMobileOldValue, contactMobileValue, contactOrganization,
          contactOrganizationIcon, contactTypeRequired, firstNameRequired, invalidEmail,
          invalidInReach, invalidMobile, lastNameRequired);
    }
    // getResourceName gives the package:type/entry form, so the message identifies the id by name
    // rather than by its raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though nothing was dereferenced. Only the first
    // missing id is reported, so a layout lacking several views needs repeated runs to reveal them
    // all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
