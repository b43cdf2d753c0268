/*
 * Binds help_page_button_layout, where a single Button is tracked under a ConstraintLayout root.
 * inflate creates the layout, and bind looks up the button and throws if it is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

@SuppressWarnings("OverlyCoupledMethod")
public final class HelpPageButtonLayoutBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final Button button;

  public HelpPageButtonLayoutBinding(@NonNull ConstraintLayout root, @NonNull Button button) {
    this.root = root;
    this.button = button;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static HelpPageButtonLayoutBinding bind(@NonNull View rootView) {
    // With only one required child there is no labeled block: the null test throws directly,
    // naming R.id.button by its resource name.
    int id = R.id.button;
    Button button = ViewBindings.findChildViewById(rootView, id);
    if (button == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root cast runs only after the button is found, so a root that is not a ConstraintLayout
    // fails here with ClassCastException.
    return new HelpPageButtonLayoutBinding((ConstraintLayout) rootView, button);
  }

  @NonNull
  public static HelpPageButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached using parent's layout params. It is added to parent only when
    // attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.help_page_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
