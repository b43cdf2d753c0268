/*
 * Binds a list row that pairs a TextView label with a Spinner dropdown in a ConstraintLayout root.
 * inflate creates the row detached, optionally adds it to parent and calls bind. bind requires
 * both children, dropdown first, and otherwise throws a NullPointerException naming the missing
 * one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class SpinnerTextItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Spinner endpointDropdown;

  @NonNull
  public final TextView endpointLabel;

  public SpinnerTextItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull Spinner endpointDropdown, @NonNull TextView endpointLabel) {
    this.rootView = rootView;
    this.endpointDropdown = endpointDropdown;
    this.endpointLabel = endpointLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SpinnerTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here means the binding root is the row, not parent; if attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.list_item_text_with_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SpinnerTextItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // With the dropdown present but the label absent, id is left holding the label id when the
    // block breaks.
    missingId: {
      id = R.id.endpointDropdown;
      Spinner endpointDropdown = ViewBindings.findChildViewById(rootView, id);
      if (endpointDropdown == null) {
        break missingId;
      }

      id = R.id.endpointLabel;
      TextView endpointLabel = ViewBindings.findChildViewById(rootView, id);
      if (endpointLabel == null) {
        break missingId;
      }

      // The cast needs a ConstraintLayout root; any other root type throws ClassCastException.
      return new SpinnerTextItemBinding((ConstraintLayout) rootView, endpointDropdown,
          endpointLabel);
    }
    // Reports the missing child by resource name instead of by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
