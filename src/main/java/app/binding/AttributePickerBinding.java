/*
 * Gives typed access to a number picker and a material card view that sit below a LinearLayout
 * root, so callers need not look them up by id. bind takes a view that is already inflated and
 * returns an instance with both child fields set, or throws.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;
import com.google.android.material.card.MaterialCardView;

public final class AttributePickerBinding implements ViewBinding {

  @NonNull public final LinearLayout rootView;

  @NonNull public final NumberPicker attributePicker;

  @NonNull public final MaterialCardView cardview;

  public AttributePickerBinding(@NonNull LinearLayout rootView,
      @NonNull NumberPicker attributePicker, @NonNull MaterialCardView cardview) {
    this.rootView = rootView;
    this.attributePicker = attributePicker;
    this.cardview = cardview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttributePickerBinding bind(@NonNull View rootView) {
    // Holds the id being searched. A failed lookup leaves the block with this value intact, so the
    // message names the first absent view. For example, it names cardview when the picker was
    // found but the card was not.
    int id;
    missingId: {
      id = R.id.attributePicker;
      NumberPicker attributePicker = ViewBindings.findChildViewById(rootView, id);
      if (attributePicker == null) {
        break missingId;
      }

      id = R.id.cardview;
      MaterialCardView cardview = ViewBindings.findChildViewById(rootView, id);
      if (cardview == null) {
        break missingId;
      }

      return new AttributePickerBinding((LinearLayout) rootView, attributePicker, cardview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
