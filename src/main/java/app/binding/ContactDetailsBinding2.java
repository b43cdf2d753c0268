/*
 * Collects typed references to a contact-details screen: a header, name and organization labels, a
 * read-only label, and three label and EditText pairs for email, inreach and mobile, each with its
 * own constraint Group. There is no inflate here, so a caller must already hold the root view and
 * pass it to bind. bind resolves all thirteen children in a fixed order and stops at the first one
 * that is missing, throwing a NullPointerException with that view's resource name. Once built,
 * every field is final and non-null.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class ContactDetailsBinding2 implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group passes its own visibility on to each view it references, so one call
   * on this field can show or hide several views together.
   */
  @NonNull
  public final Group contactEmailGroup;

  @NonNull
  public final TextView contactEmailLabel;

  /**
   * This is an EditText rather than a TextView, so the value can be edited in place; the same
   * holds for the inreach and mobile values.
   */
  @NonNull
  public final EditText contactEmailValue;

  @NonNull
  public final TextView contactFriendlyName;

  @NonNull
  public final LinearLayout contactHeader;

  @NonNull
  public final Group contactInreachGroup;

  @NonNull
  public final TextView contactInreachLabel;

  @NonNull
  public final EditText contactInreachValue;

  @NonNull
  public final Group contactMobileGroup;

  @NonNull
  public final TextView contactMobileLabel;

  @NonNull
  public final EditText contactMobileValue;

  @NonNull
  public final TextView contactOrganization;

  @NonNull
  public final TextView contactReadOnlyLabel;

  public ContactDetailsBinding2(@NonNull ConstraintLayout rootView,
      @NonNull Group contactEmailGroup, @NonNull TextView contactEmailLabel,
      @NonNull EditText contactEmailValue, @NonNull TextView contactFriendlyName,
      @NonNull LinearLayout contactHeader, @NonNull Group contactInreachGroup,
      @NonNull TextView contactInreachLabel, @NonNull EditText contactInreachValue,
      @NonNull Group contactMobileGroup, @NonNull TextView contactMobileLabel,
      @NonNull EditText contactMobileValue, @NonNull TextView contactOrganization,
      @NonNull TextView contactReadOnlyLabel) {
    this.rootView = rootView;
    this.contactEmailGroup = contactEmailGroup;
    this.contactEmailLabel = contactEmailLabel;
    this.contactEmailValue = contactEmailValue;
    this.contactFriendlyName = contactFriendlyName;
    this.contactHeader = contactHeader;
    this.contactInreachGroup = contactInreachGroup;
    this.contactInreachLabel = contactInreachLabel;
    this.contactInreachValue = contactInreachValue;
    this.contactMobileGroup = contactMobileGroup;
    this.contactMobileLabel = contactMobileLabel;
    this.contactMobileValue = contactMobileValue;
    this.contactOrganization = contactOrganization;
    this.contactReadOnlyLabel = contactReadOnlyLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Lookups run in alphabetical order of id, so the exception names the first missing view in that
   * order. For example, if both contact_header and contact_mobile_value were absent, the message
   * would name contact_header only.
   */
  @NonNull
  public static ContactDetailsBinding2 bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.contact_email_group;
      // findChildViewById searches below rootView and returns null when nothing matches, which is
      // what each null check in this block relies on.
      Group contactEmailGroup = ViewBindings.findChildViewById(rootView, id);
      if (contactEmailGroup == null) {
        break missingId;
      }

      id = R.id.contact_email_label;
      TextView contactEmailLabel = ViewBindings.findChildViewById(rootView, id);
      if (contactEmailLabel == null) {
        break missingId;
      }

      id = R.id.contact_email_value;
      EditText contactEmailValue = ViewBindings.findChildViewById(rootView, id);
      if (contactEmailValue == null) {
        break missingId;
      }

      id = R.id.contact_friendly_name;
      TextView contactFriendlyName = ViewBindings.findChildViewById(rootView, id);
      if (contactFriendlyName == null) {
        break missingId;
      }

      id = R.id.contact_header;
      LinearLayout contactHeader = ViewBindings.findChildViewById(rootView, id);
      if (contactHeader == null) {
        break missingId;
      }

      id = R.id.contact_inreach_group;
      Group contactInreachGroup = ViewBindings.findChildViewById(rootView, id);
      if (contactInreachGroup == null) {
        break missingId;
      }

      id = R.id.contact_inreach_label;
      TextView contactInreachLabel = ViewBindings.findChildViewById(rootView, id);
      if (contactInreachLabel == null) {
        break missingId;
      }

      id = R.id.contact_inreach_value;
      EditText contactInreachValue = ViewBindings.findChildViewById(rootView, id);
      if (contactInreachValue == null) {
        break missingId;
      }

      id = R.id.contact_mobile_group;
      Group contactMobileGroup = ViewBindings.findChildViewById(rootView, id);
      if (contactMobileGroup == null) {
        break missingId;
      }

      id = R.id.contact_mobile_label;
      TextView contactMobileLabel = ViewBindings.findChildViewById(rootView, id);
      if (contactMobileLabel == null) {
        break missingId;
      }

      id = R.id.contact_mobile_value;
      EditText contactMobileValue = ViewBindings.findChildViewById(rootView, id);
      if (contactMobileValue == null) {
        break missingId;
      }

      id = R.id.contact_organization;
      TextView contactOrganization = ViewBindings.findChildViewById(rootView, id);
      if (contactOrganization == null) {
        break missingId;
      }

      id = R.id.contact_read_only_label;
      TextView contactReadOnlyLabel = ViewBindings.findChildViewById(rootView, id);
      if (contactReadOnlyLabel == null) {
        break missingId;
      }

      // Arguments must stay in the constructor's parameter order; several share the type TextView
      // or EditText, so a swap would still compile yet bind the wrong view.
      return new ContactDetailsBinding2((ConstraintLayout) rootView, contactEmailGroup,
          contactEmailLabel, contactEmailValue, contactFriendlyName, contactHeader,
          contactInreachGroup, contactInreachLabel, contactInreachValue, contactMobileGroup,
          contactMobileLabel, contactMobileValue, contactOrganization, contactReadOnlyLabel);
    }
    // Reached only by a break; getResourceName turns the numeric id into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
