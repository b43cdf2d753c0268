/*
 * Binds a contact row with a label and a value button on a ConstraintLayout root. inflate builds
 * the row from a layout resource, attaches it when asked and delegates to bind. bind requires both
 * children, looking up the label first, and throws a NullPointerException naming the first one
 * missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class NorsaLioPlaceContactItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView contactLabel;

  /**
   * The value is held in a Button rather than a plain TextView, so it can take click listeners
   * like any button.
   */
  @NonNull
  public final Button contactValue;

  public NorsaLioPlaceContactItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView contactLabel, @NonNull Button contactValue) {
    this.rootView = rootView;
    this.contactLabel = contactLabel;
    this.contactValue = contactValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NorsaLioPlaceContactItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching yields layout parameters from the parent. parent
    // may be null only when attachToParent is false.
    View root = inflater.inflate(R.layout.online_find_place_contact_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NorsaLioPlaceContactItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.norsaLioPlaceContactLabel;
      TextView contactLabel = ViewBindings.findChildViewById(rootView, id);
      if (contactLabel == null) {
        break missingId;
      }

      id = R.id.norsaLioPlaceContactValue;
      Button contactValue = ViewBindings.findChildViewById(rootView, id);
      if (contactValue == null) {
        break missingId;
      }

      return new NorsaLioPlaceContactItemBinding((ConstraintLayout) rootView, contactLabel,
          contactValue);
    }
    // If neither child exists, the message names the label, because the search stops at the first
    // null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
