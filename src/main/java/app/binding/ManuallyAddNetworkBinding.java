/*
 * Binds the form for adding a Wi-Fi network by hand. The form has a name entry, a security-type
 * spinner, a password entry and a Material TextInputLayout, their labels, a separator, and add and
 * cancel buttons. inflate creates the layout and hands its root to bind, which fetches all ten
 * children by id and builds the binding only when none is missing. The binding holds views only,
 * so reading the entered text or the selected security type is up to its callers.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;
import com.google.android.material.textfield.TextInputLayout;

public final class ManuallyAddNetworkBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so any widget class can fill the separator's id.
   */
  @NonNull
  public final View itemsSeparator;

  @NonNull
  public final EditText networkNameEntry;

  @NonNull
  public final TextView networkNameLabel;

  /**
   * bind looks up passwordEntry and passwordInputLayout by separate ids and does not check how
   * they are nested.
   */
  @NonNull
  public final EditText passwordEntry;

  @NonNull
  public final TextInputLayout passwordInputLayout;

  @NonNull
  public final TextView passwordLabel;

  @NonNull
  public final Spinner securityType;

  @NonNull
  public final TextView securityTypeLabel;

  @NonNull
  public final Button wifiSetupAddButton;

  @NonNull
  public final Button wifiSetupCancelButton;

  public ManuallyAddNetworkBinding(@NonNull ConstraintLayout rootView,
      @NonNull View itemsSeparator, @NonNull EditText networkNameEntry,
      @NonNull TextView networkNameLabel, @NonNull EditText passwordEntry,
      @NonNull TextInputLayout passwordInputLayout, @NonNull TextView passwordLabel,
      @NonNull Spinner securityType, @NonNull TextView securityTypeLabel,
      @NonNull Button wifiSetupAddButton, @NonNull Button wifiSetupCancelButton) {
    this.rootView = rootView;
    this.itemsSeparator = itemsSeparator;
    this.networkNameEntry = networkNameEntry;
    this.networkNameLabel = networkNameLabel;
    this.passwordEntry = passwordEntry;
    this.passwordInputLayout = passwordInputLayout;
    this.passwordLabel = passwordLabel;
    this.securityType = securityType;
    this.securityTypeLabel = securityTypeLabel;
    this.wifiSetupAddButton = wifiSetupAddButton;
    this.wifiSetupCancelButton = wifiSetupCancelButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ManuallyAddNetworkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, addView is called on parent, so parent must be non-null in that
    // case.
    View root = inflater.inflate(R.layout.manually_add_network_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The ten lookups run in field order. The exception names only the first missing id, so fixing
   * one layout error may expose the next one on the following run.
   */
  @NonNull
  public static ManuallyAddNetworkBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.items_separator;
      View itemsSeparator = ViewBindings.findChildViewById(rootView, id);
      if (itemsSeparator == null) {
        break missingId;
      }

      // Field and id names differ here: networkNameEntry comes from networkNameEntryBox, and
      // passwordEntry from passwordBox. Renaming either id in the layout means editing its lookup
      // line, not the field.
      id = R.id.networkNameEntryBox;
      EditText networkNameEntry = ViewBindings.findChildViewById(rootView, id);
      if (networkNameEntry == null) {
        break missingId;
      }

      id = R.id.networkNameLabel;
      TextView networkNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (networkNameLabel == null) {
        break missingId;
      }

      id = R.id.passwordBox;
      EditText passwordEntry = ViewBindings.findChildViewById(rootView, id);
      if (passwordEntry == null) {
        break missingId;
      }

      id = R.id.passwordInputLayout;
      TextInputLayout passwordInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordInputLayout == null) {
        break missingId;
      }

      id = R.id.passwordLabel;
      TextView passwordLabel = ViewBindings.findChildViewById(rootView, id);
      if (passwordLabel == null) {
        break missingId;
      }

      id = R.id.securityType;
      Spinner securityType = ViewBindings.findChildViewById(rootView, id);
      if (securityType == null) {
        break missingId;
      }

      id = R.id.securityTypeLabel;
      TextView securityTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (securityTypeLabel == null) {
        break missingId;
      }

      id = R.id.wifi_setup_add_button;
      Button wifiSetupAddButton = ViewBindings.findChildViewById(rootView, id);
      if (wifiSetupAddButton == null) {
        break missingId;
      }

      id = R.id.wifi_setup_cancel_button;
      Button wifiSetupCancelButton = ViewBindings.findChildViewById(rootView, id);
      if (wifiSetupCancelButton == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order. Several parameters share a type
      // (two EditText, three TextView, two Button), so swapping two of them would still compile
      // and fill the wrong fields.
      return new ManuallyAddNetworkBinding((ConstraintLayout) rootView, itemsSeparator,
          networkNameEntry, networkNameLabel, passwordEntry, passwordInputLayout, passwordLabel,
          securityType, securityTypeLabel, wifiSetupAddButton, wifiSetupCancelButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
