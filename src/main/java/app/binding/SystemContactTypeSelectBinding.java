/*
 * Builds or wraps the system_contact_type_select_fragment layout and holds its ScrollView root and
 * three option text views. The three views are an email option, a mobile option and a general
 * system contacts option. inflate creates the tree and passes it to bind. bind finds the three
 * options under the root in order, stops at the first one that is absent, and reports it by name
 * in a NullPointerException. Only when all three are found is the binding constructed.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.garmin.android.apps.explore.R;

/**
 * Backing binding for the system_contact_type_select_fragment layout file and ids.
 */
public final class SystemContactTypeSelectBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final TextView useEmailFromContactsOption;

  @NonNull
  public final TextView useMobileFromContactsOption;

  @NonNull
  public final TextView useSystemContactsOption;

  public SystemContactTypeSelectBinding(@NonNull ScrollView rootView,
      @NonNull TextView useEmailFromContactsOption,
      @NonNull TextView useMobileFromContactsOption, @NonNull TextView useSystemContactsOption) {
    this.rootView = rootView;
    this.useEmailFromContactsOption = useEmailFromContactsOption;
    this.useMobileFromContactsOption = useMobileFromContactsOption;
    this.useSystemContactsOption = useSystemContactsOption;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static SystemContactTypeSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent only shapes layout parameters. The explicit addView below
    // attaches the view on request, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.system_contact_type_select_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SystemContactTypeSelectBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so a break leaves it holding the first id that could not
    // be found.
    missingId: {
      // The field names end in Option, while the ids describe the same choices as
      // use_email_from_system_contacts, use_mobile_from_system_contacts and use_system_contacts.
      // The lookups depend only on the ids.
      id = R.id.use_email_from_system_contacts;
      TextView useEmailFromContactsOption = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (useEmailFromContactsOption == null) {
        break missingId;
      }

      id = R.id.use_mobile_from_system_contacts;
      TextView useMobileFromContactsOption = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (useMobileFromContactsOption == null) {
        break missingId;
      }

      id = R.id.use_system_contacts;
      TextView useSystemContactsOption = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (useSystemContactsOption == null) {
        break missingId;
      }

      // The ScrollView cast runs only after all three options are found. A root of another type
      // then throws ClassCastException instead of the missing-id message.
      return new SystemContactTypeSelectBinding((ScrollView) rootView, useEmailFromContactsOption,
          useMobileFromContactsOption, useSystemContactsOption);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
