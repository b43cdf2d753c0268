/*
 * Binds one row of a collection list: a ConstraintLayout that holds a checkbox, a radio button, an
 * image, a name, two buttons, a button group, an indent space, a barrier, a label, and a nested
 * layout bound through CollectionSummaryBinding. inflate creates the row and passes its root to
 * bind. bind checks eleven child IDs in turn, each nested inside the success branch of the one
 * before it, and returns a binding only when all are present. Otherwise it throws a
 * NullPointerException that names the first absent ID. The row root also serves as contentLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Space;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiAppCompatTextView;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CollectionListItemBinding implements ViewBinding {
    /**
     * The same object as contentLayout. bind passes the root view for both parameters, so both
     * fields refer to one view.
     */
    public final ConstraintLayout root;

    /**
     * No separate child is looked up for this field; it is the row root itself.
     */
    public final ConstraintLayout contentLayout;

    public final CheckBox checkbox;

    public final AppCompatImageView largeImage;

    public final EmojiAppCompatTextView name;

    public final Button deleteButton;

    public final LinearLayout editButtonsGroup;

    public final Space indentSpace;

    /**
     * A nested binding rather than a view. It comes from CollectionSummaryBinding.bind, applied to
     * the child found with the numObjectsLayout ID.
     */
    public final CollectionSummaryBinding numObjectsLayout;

    public final RadioButton radio;

    public final Button renameButton;

    public final Barrier selectionButtonBarrier;

    public final TextView syncedWithList;

    public CollectionListItemBinding(
            ConstraintLayout root,
            ConstraintLayout contentLayout,
            CheckBox checkbox,
            AppCompatImageView largeImage,
            EmojiAppCompatTextView name,
            Button deleteButton,
            LinearLayout editButtonsGroup,
            Space indentSpace,
            CollectionSummaryBinding numObjectsLayout,
            RadioButton radio,
            Button renameButton,
            Barrier selectionButtonBarrier,
            TextView syncedWithList) {
        this.root = root;
        this.contentLayout = contentLayout;
        this.checkbox = checkbox;
        this.largeImage = largeImage;
        this.name = name;
        this.deleteButton = deleteButton;
        this.editButtonsGroup = editButtonsGroup;
        this.indentSpace = indentSpace;
        this.numObjectsLayout = numObjectsLayout;
        this.radio = radio;
        this.renameButton = renameButton;
        this.selectionButtonBarrier = selectionButtonBarrier;
        this.syncedWithList = syncedWithList;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static CollectionListItemBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching, so the call returns the row itself. Inflating with true
        // would return the parent and hand bind the wrong root.
        View root = inflater.inflate(
                com.garmin.android.apps.explore.R.layout.collection_list_item, parent, false);
        // With true, parent must not be null, or addView fails.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The root is cast before any lookup, so a root that is not a ConstraintLayout fails with
     * ClassCastException even when every child is present.
     */
    public static CollectionListItemBinding bind(View rootView) {
        int id;
        // Each failed check falls through to the end of this block with id still holding the ID
        // just tried. Because of the nesting, a lookup runs only after every earlier lookup has
        // succeeded.
        missingId: {
            ConstraintLayout constraintLayout = (ConstraintLayout) rootView;
            id = R.id.checkbox;
            // The lookups run in a fixed order. For example, if both radio and syncedWithList were
            // absent, the method stops at radio and the message names only radio.
            CheckBox checkbox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (checkbox != null) {
                id = com.garmin.android.apps.explore.R.id.collectionLargeImage;
                AppCompatImageView largeImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                if (largeImage != null) {
                    id = com.garmin.android.apps.explore.R.id.collectionName;
                    EmojiAppCompatTextView name = (EmojiAppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                    if (name != null) {
                        id = com.garmin.android.apps.explore.R.id.deleteButton;
                        Button deleteButton = (Button) ViewBindings.findChildViewById(rootView, id);
                        if (deleteButton != null) {
                            id = com.garmin.android.apps.explore.R.id.editButtonsGroup;
                            LinearLayout editButtonsGroup = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (editButtonsGroup != null) {
                                id = com.garmin.android.apps.explore.R.id.indentSpace;
                                Space indentSpace = (Space) ViewBindings.findChildViewById(rootView, id);
                                if (indentSpace != null) {
                                    id = com.garmin.android.apps.explore.R.id.numObjectsLayout;
                                    View numObjectsLayout = ViewBindings.findChildViewById(rootView, id);
                                    if (numObjectsLayout != null) {
                                        // The nested layout is bound as soon as it is found,
                                        // before radio and the views after it are checked. Any
                                        // exception from that call therefore surfaces before a
                                        // later missing view could be reported.
                                        CollectionSummaryBinding binding_numObjectsLayout =
                                                CollectionSummaryBinding.bind(numObjectsLayout);
                                        id = R.id.radio;
                                        RadioButton radio = (RadioButton) ViewBindings.findChildViewById(rootView, id);
                                        if (radio != null) {
                                            id = com.garmin.android.apps.explore.R.id.renameButton;
                                            Button renameButton = (Button) ViewBindings.findChildViewById(rootView, id);
                                            if (renameButton != null) {
                                                id = com.garmin.android.apps.explore.R.id
                                                        .selectionButtonBarrier;
                                                // A Barrier is a ConstraintLayout helper, but it is
                                                // still a view and must exist under the root like
                                                // the others.
                                                Barrier selectionButtonBarrier =
                                                        (Barrier) ViewBindings.findChildViewById(rootView, id);
                                                if (selectionButtonBarrier != null) {
                                                    id = com.garmin.android.apps.explore.R.id
                                                            .syncedWithList;
                                                    TextView syncedWithList =
                                                            (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (syncedWithList != null) {

                                                        // Reached only when all eleven lookups succeeded.
                                                        // constraintLayout is passed twice: once as root and
                                                        // once as contentLayout.
                                                        return new CollectionListItemBinding(
                                                                constraintLayout,
                                                                constraintLayout,
                                                                checkbox,
                                                                largeImage,
                                                                name,
                                                                deleteButton,
                                                                editButtonsGroup,
                                                                indentSpace,
                                                                binding_numObjectsLayout,
                                                                radio,
                                                                renameButton,
                                                                selectionButtonBarrier,
                                                                syncedWithList);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached by falling past every nested if. id names the first lookup that returned null,
        // and getResourceName expands it to its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
