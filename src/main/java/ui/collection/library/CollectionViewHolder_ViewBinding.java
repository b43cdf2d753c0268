/*
 * Fills, and later clears, the thirteen view fields of a CollectionViewHolder. The constructor
 * stores the holder in target and assigns each field from a.c, called with the root view, the view
 * id, a field label and the expected class. unbind then drops target and nulls every field.
 * Keeping target is what lets unbind reach the fields again, and clearing it first makes any later
 * unbind call return at once.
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

import butterknife.Unbinder;

import com.garmin.android.apps.explore.R;

import p.b.a;

public final class CollectionViewHolder_ViewBinding implements Unbinder {
    /**
     * Set once by the constructor and reset to null by the first unbind; a null value means the
     * binding has already been released.
     */
    private CollectionViewHolder target;

    public CollectionViewHolder_ViewBinding(CollectionViewHolder target, View source) {
        this.target = target;
        // Each line writes straight into a public field of the holder, so renaming a field there
        // means changing it here as well.
        target.collectionName = a.c(source, R.id.collectionName, "field 'collectionName'", TextView.class);
        target.numWaypoints = a.c(source, R.id.numWaypoints, "field 'numWaypoints'", TextView.class);
        target.numTracks = a.c(source, R.id.numTracks, "field 'numTracks'", TextView.class);
        target.numRoutes = a.c(source, R.id.numRoutes, "field 'numRoutes'", TextView.class);
        target.numActivities = a.c(source, R.id.numActivities, "field 'numActivities'", TextView.class);
        target.button = a.c(source, R.id.button, "field 'button'", ConstraintLayout.class);
        target.editButtonsGroup = a.c(source, R.id.editButtonsGroup, "field 'editButtonsGroup'", LinearLayout.class);
        target.deleteButton = a.c(source, R.id.deleteButton, "field 'deleteButton'", Button.class);
        target.renameButton = a.c(source, R.id.renameButton, "field 'renameButton'", Button.class);
        target.radio = a.c(source, R.id.radio, "field 'radio'", RadioButton.class);
        target.checkbox = a.c(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
        target.syncedWithList = a.c(source, R.id.syncedWithList, "field 'syncedWithList'", TextView.class);
        target.collectionLargeImage = a.c(source, R.id.collectionLargeImage, "field 'collectionLargeImage'", AppCompatImageView.class);
    }

    @Override
    public void unbind() {
        CollectionViewHolder target = this.target;
        // A second or later unbind finds null here and returns without touching the holder.
        if (target == null) {
            return;
        }
        // Cleared before the fields are nulled; the local copy keeps a handle on the holder for
        // the lines below.
        this.target = null;
        // Every field that the constructor assigned is nulled here, so the holder keeps no
        // reference to the row's views, and its getters return null from now on.
        target.collectionName = null;
        target.numWaypoints = null;
        target.numTracks = null;
        target.numRoutes = null;
        target.numActivities = null;
        target.button = null;
        target.editButtonsGroup = null;
        target.deleteButton = null;
        target.renameButton = null;
        target.radio = null;
        target.checkbox = null;
        target.syncedWithList = null;
        target.collectionLargeImage = null;
    }
}
