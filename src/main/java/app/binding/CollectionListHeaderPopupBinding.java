/*
 * Wraps the inflated collection_list_header_popup layout so callers reach its add button and its
 * nested header binding through typed fields. inflate builds the view tree and hands it to bind.
 * bind resolves each child by ID in a fixed order and either returns a complete binding or throws,
 * naming the first ID it could not find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class CollectionListHeaderPopupBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final Button collectionsAddButton;

    public final ListItemHeaderBinding listItemHeader;

    public CollectionListHeaderPopupBinding(ConstraintLayout rootView,
                                            Button collectionsAddButton,
                                            ListItemHeaderBinding listItemHeader) {
        this.rootView = rootView;
        this.collectionsAddButton = collectionsAddButton;
        this.listItemHeader = listItemHeader;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static CollectionListHeaderPopupBinding inflate(LayoutInflater inflater,
                                                           ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false gives the root layout params from the parent
        // without attaching it. The flag below decides attachment, and if it is true, parent must
        // not be null.
        View root = inflater.inflate(R.layout.collection_list_header_popup, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CollectionListHeaderPopupBinding bind(View rootView) {

        int id;
        // Each failed lookup breaks out of this labeled block with id still holding the ID that
        // failed, so the code after the block can report exactly that view.
        missingId:
        {
            id = R.id.collectionsAddButton;
            Button collectionsAddButton = ViewBindings.findChildViewById(rootView, id);
            if (collectionsAddButton == null) {
                break missingId;
            }

            id = R.id.list_item_header_text;
            View listItemHeader = ViewBindings.findChildViewById(rootView, id);
            if (listItemHeader == null) {
                break missingId;
            }
            // The header view is wrapped in its own binding, so this binding succeeds only if
            // ListItemHeaderBinding.bind also accepts that view.
            ListItemHeaderBinding bindListItemHeader = ListItemHeaderBinding.bind(listItemHeader);

            return new CollectionListHeaderPopupBinding((ConstraintLayout) rootView, collectionsAddButton,
                    bindListItemHeader);
        }
        // This is reached only after a break; getResourceName turns the integer ID into its
        // package:type/entry name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
