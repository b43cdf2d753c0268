/*
 * Represents one row of a collection list in a RecyclerView. ButterKnife binds the row's select
 * button, checkbox, icon button and restricted icon from its item view, and each one is exposed
 * through a getter.
 */
package ui.collection.collectionitems;

import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

import h0.g;

import ui.collection.ExploreListIconButton;

@g
public final class CollectionItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * The four fields are public so the binding code can assign them. They stay null until
     * ButterKnife.bind runs in the constructor, right after the superclass receives the same item
     * view.
     */
    @BindView(R.id.selectButton) public ConstraintLayout selectButton;
    @BindView(R.id.checkbox) public CheckBox checkbox;
    @BindView(R.id.iconButton) public ExploreListIconButton iconButton;
    @BindView(R.id.restrictedIcon) public AppCompatImageView restrictedIcon;

    public CollectionItemViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public final ConstraintLayout getSelectButton() {
        return selectButton;
    }

    public final CheckBox getCheckbox() {
        return checkbox;
    }

    public final ExploreListIconButton getIconButton() {
        return iconButton;
    }

    public final AppCompatImageView getRestrictedIcon() {
        return restrictedIcon;
    }
}
