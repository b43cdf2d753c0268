/*
 * Holds the CardView of one color picker row, which ButterKnife fills in from the given view while
 * the holder is being built, and exposes it through getButton.
 */
package ui.details.colorpicker;

import android.view.View;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import h0.g;

@g
public final class ColorPickerViewHolder extends RecyclerView.ViewHolder {
    @BindView() public CardView button;

    public ColorPickerViewHolder(View v) {
        super(v);
        ButterKnife.bind(this, v);
    }

    public final CardView getButton() {
        return button;
    }
}
