package ui.details.colorpicker;

import android.view.View;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import p.b.a;

public final class ColorPickerViewHolder_ViewBinding implements Unbinder {
  public ColorPickerViewHolder_ViewBinding(ColorPickerViewHolder target, View source) {
    // Fills the holder's button from the child view with id R.id.button, which is expected to be a
    // CardView.
    target.button = a.c(source, R.id.button, "field 'button'", CardView.class);
  }
}
