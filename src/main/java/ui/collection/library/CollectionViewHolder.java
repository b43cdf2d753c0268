/*
 * Keeps references to the widgets of one collection row: a name label, four count labels, a
 * clickable ConstraintLayout, a group holding delete and rename buttons, a radio button, a
 * checkbox, a synced-with label and a large image. ButterKnife.bind in the constructor fills the
 * public fields from the item view. Each getter returns its field as it stands, so after
 * CollectionViewHolder_ViewBinding.unbind has run every getter returns null.
 */
package ui.collection.library;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import b1.e0.x.e;

import butterknife.BindView;
import butterknife.ButterKnife;

import h0.g;

@g
public final class CollectionViewHolder extends e {
    /**
     * These fields are public because CollectionViewHolder_ViewBinding assigns them directly;
     * their names must match the assignments there.
     */
    @BindView public TextView collectionName;
    @BindView public TextView numWaypoints;
    @BindView public TextView numTracks;
    @BindView public TextView numRoutes;
    @BindView public TextView numActivities;
    /**
     * The row's tap target is typed as ConstraintLayout, and the binding requests that exact class
     * for R.id.button.
     */
    @BindView public ConstraintLayout button;
    @BindView public LinearLayout editButtonsGroup;
    @BindView public Button deleteButton;
    @BindView public Button renameButton;
    /**
     * Both a radio button and a checkbox are bound for every row; this class does not choose which
     * one is shown.
     */
    @BindView public RadioButton radio;
    @BindView public CheckBox checkbox;
    @BindView public TextView syncedWithList;
    @BindView public AppCompatImageView collectionLargeImage;

    public CollectionViewHolder(View view) {
        super(view);
        // Runs after super(view). ButterKnife builds CollectionViewHolder_ViewBinding, whose
        // constructor assigns all thirteen fields in one pass.
        ButterKnife.bind(this, view);
    }

    public final ConstraintLayout getButton() {
        return button;
    }

    public final CheckBox getCheckbox() {
        return checkbox;
    }

    public final AppCompatImageView getCollectionLargeImage() {
        return collectionLargeImage;
    }

    public final TextView getCollectionName() {
        return collectionName;
    }

    public final Button getDeleteButton() {
        return deleteButton;
    }

    public final LinearLayout getEditButtonsGroup() {
        return editButtonsGroup;
    }

    public final TextView getNumActivities() {
        return numActivities;
    }

    public final TextView getNumRoutes() {
        return numRoutes;
    }

    public final TextView getNumTracks() {
        return numTracks;
    }

    public final TextView getNumWaypoints() {
        return numWaypoints;
    }

    public final RadioButton getRadio() {
        return radio;
    }

    public final Button getRenameButton() {
        return renameButton;
    }

    public final TextView getSyncedWithList() {
        return syncedWithList;
    }
}
