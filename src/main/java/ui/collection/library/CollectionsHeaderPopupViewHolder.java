/*
 * Holds a header row's collectionsHeaderPopup text view and collectionsAddButton, plus a PopupMenu
 * slot that callers fill through setPopupMenu. Only the two views are bound by ButterKnife;
 * popupMenu starts null and stays null until it is set.
 */
package ui.collection.library;

import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.garmin.android.apps.explore.R;

import h0.g;

@g
public final class CollectionsHeaderPopupViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.collectionsHeaderPopup) public TextView collectionsHeaderPopup;
    @BindView(R.id.collectionsAddButton) public Button collectionsAddButton;

    public PopupMenu popupMenu;

    public final PopupMenu getPopupMenu() {
        return popupMenu;
    }

    /**
     * Replaces any menu stored earlier; passing null clears the slot, and getPopupMenu then
     * returns null.
     */
    public final void setPopupMenu(PopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    public CollectionsHeaderPopupViewHolder(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    public final Button getCollectionsAddButton() {
        return collectionsAddButton;
    }

    public final TextView getCollectionsHeaderPopup() {
        return collectionsHeaderPopup;
    }
}
