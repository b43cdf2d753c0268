/*
 * Binds a ConstraintLayout list row holding a SwitchCompat and two TextViews. inflate creates the
 * row from R.layout.list_item_switch_multi_line, adds it to parent only on request, and hands it
 * to bind. bind resolves the switch, the primary text and the secondary text by id, in that order.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class SwitchListItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * Bound from R.id.item_switch. This layout's ids use underscores, so the camel-case field names
   * differ from them.
   */
  @NonNull
  public final SwitchCompat itemSwitch;

  @NonNull
  public final TextView primaryText;

  @NonNull
  public final TextView secondaryText;

  public SwitchListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwitchCompat itemSwitch, @NonNull TextView primaryText,
      @NonNull TextView secondaryText) {
    this.rootView = rootView;
    this.itemSwitch = itemSwitch;
    this.primaryText = primaryText;
    this.secondaryText = secondaryText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwitchListItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // parent is @NonNull here and supplies the layout params even when the row is not attached.
    View root = inflater.inflate(R.layout.list_item_switch_multi_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SwitchListItemBinding bind(@NonNull View view) {
    // On a missing view, id names the lookup that failed.
    int id;
    missingId: {
      id = R.id.item_switch;
      SwitchCompat itemSwitch = ViewBindings.findChildViewById(view, id);
      if (itemSwitch == null) {
        break missingId;
      }

      id = R.id.primary_text;
      TextView primaryText = ViewBindings.findChildViewById(view, id);
      if (primaryText == null) {
        break missingId;
      }

      id = R.id.secondary_text;
      TextView secondaryText = ViewBindings.findChildViewById(view, id);
      if (secondaryText == null) {
        break missingId;
      }

      // Built only after all three lookups succeed; a missing view leaves id at the failed step
      // and falls through to the throw below.
      return new SwitchListItemBinding((ConstraintLayout) view, itemSwitch, primaryText,
          secondaryText);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
