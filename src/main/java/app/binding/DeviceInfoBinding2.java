/*
 * Binds a screen made of a RecyclerView and a Toolbar under a ConstraintLayout root. There is no
 * inflate method, so callers bind a view that was inflated elsewhere. bind finds the list first,
 * then the toolbar, and throws a NullPointerException naming whichever is missing first.
 */
package app.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class DeviceInfoBinding2 implements ViewBinding {
    public final ConstraintLayout root;

    public final RecyclerView collectionList;

    public final Toolbar toolbar;

    public DeviceInfoBinding2(
            ConstraintLayout root, RecyclerView collectionList, Toolbar toolbar) {
        this.root = root;
        this.collectionList = collectionList;
        this.toolbar = toolbar;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * The root is cast to ConstraintLayout only after both lookups succeed, so a missing child is
     * reported before a wrong root type.
     */
    public static DeviceInfoBinding2 bind(View rootView) {
        int id;
        missingId: {
            id = R.id.device_info_collection_list;
            RecyclerView collectionList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (collectionList != null) {
                id = R.id.device_info_toolbar;
                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                if (toolbar == null) {
                    break missingId;
                }

                return new DeviceInfoBinding2((ConstraintLayout) rootView, collectionList, toolbar);
            }
            // Reached only when the list lookup failed, so the exception names the list ID, not
            // the toolbar.
            id = R.id.device_info_collection_list;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
