/*
 * Binds a layout whose ConstraintLayout root holds a single text view used as the stop button.
 * inflate inflates the layout, attaches it on request and calls bind. bind requires that one
 * child.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NavigationStopButtonBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView navigationStopButton;

  public NavigationStopButtonBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView navigationStopButton) {
    this.rootView = rootView;
    this.navigationStopButton = navigationStopButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationStopButtonBinding bind(@NonNull View rootView) {
    // With only one child, the lookup and the error message both use R.id.navigationStopButton
    // directly, without a labeled block.
    TextView navigationStopButton = (TextView) ViewBindings.findChildViewById(rootView, R.id.navigationStopButton);
    if (navigationStopButton == null) {
      String missingId = rootView.getResources().getResourceName(R.id.navigationStopButton);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root cast comes after the lookup, so a missing button is reported before a wrong root
    // type. A root that is not a ConstraintLayout fails here with a ClassCastException.
    return new NavigationStopButtonBinding((ConstraintLayout) rootView, navigationStopButton);
  }

  @NonNull
  public static NavigationStopButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params without attaching. A null parent with attachToParent true
    // fails on addView.
    View root = inflater.inflate(R.layout.navigation_card_stop_button_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
