/*
 * Holds the scale bar's image and its vertical label, bound by ButterKnife from the root view it
 * keeps.
 */
package ui.map;

import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

public final class MapScaleBarViewHolder {
    @BindView
    public VerticalTextView label;
    public final View view;
    @BindView
    public ImageView bar;

    public MapScaleBarViewHolder(View view) {
        // The root is stored before binding, so it stays set even after the binding clears bar and
        // label.
        this.view = view;
        ButterKnife.bind(this, view);
    }

    public final ImageView getBar() {
        return bar;
    }

    public final VerticalTextView getLabel() {
        return label;
    }
}
