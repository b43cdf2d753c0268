/*
 * Gives typed access to the views of a layout whose ConstraintLayout root holds a message text and
 * a radio group with two radio buttons. Callers either call inflate, which inflates the layout and
 * then calls bind, or call bind on a view that is already inflated. bind looks up every child
 * before building the object and throws a NullPointerException naming the first child it cannot
 * find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AccountRefreshMapLocationBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RadioButton fiveMinutesButton;

  @NonNull
  public final TextView message;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton twentyFourHoursButton;

  public AccountRefreshMapLocationBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton fiveMinutesButton, @NonNull TextView message,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton twentyFourHoursButton) {
    this.rootView = rootView;
    this.fiveMinutesButton = fiveMinutesButton;
    this.message = message;
    this.radioGroup = radioGroup;
    this.twentyFourHoursButton = twentyFourHoursButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountRefreshMapLocationBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block to the error path. Since id still holds
    // the ID that failed and the lookups run in a fixed order, a layout missing several views
    // reports only the earliest one.
    missingId: {
      id = R.id.fiveMinutesButton;
      RadioButton fiveMinutesButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (fiveMinutesButton == null) {
        break missingId;
      }

      // This ID comes from a different resource class than the other three, so the layout must use
      // that class's message ID for the lookup to succeed.
      id = com.garmin.android.gncs.R.id.message;
      TextView message = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = (RadioGroup) ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.twentyFourHoursButton;
      RadioButton twentyFourHoursButton = (RadioButton) ViewBindings.findChildViewById(rootView, id);
      if (twentyFourHoursButton == null) {
        break missingId;
      }

      return new AccountRefreshMapLocationBinding((ConstraintLayout) rootView, fiveMinutesButton,
          message, radioGroup, twentyFourHoursButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static AccountRefreshMapLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from the parent
    // without adding the view. The add happens below, so a null parent with attachToParent true
    // fails there with a NullPointerException.
    View root = inflater.inflate(R.layout.acount_refresh_map_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
