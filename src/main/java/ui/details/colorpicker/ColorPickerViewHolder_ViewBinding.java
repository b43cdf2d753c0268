/*
 * Fills and clears the button field of a ColorPickerViewHolder, using the R.id.button id within
 * the given source view.
 */
package ui.details.colorpicker;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import p.b.a;

public final class ColorPickerViewHolder_ViewBinding implements Unbinder {
  private ColorPickerViewHolder target;

  public ColorPickerViewHolder_ViewBinding(ColorPickerViewHolder target, View source) {
    this.target = target;
    target.button = a.c(source, R.id.button, "field 'button'", CardView.class);
  }

  @Override
  public void unbind() {
    ColorPickerViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the field makes a second unbind call reach the check above
    // and throw.
    this.target = null;
    target.button = null;
  }
}
