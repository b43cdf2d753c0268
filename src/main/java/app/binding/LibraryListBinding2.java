/*
 * Binds an already inflated LinearLayout holding a RecyclerView list and a toolbar. There is no
 * inflate, so the caller creates the view first. bind finds the list, then the toolbar, and
 * returns a binding only when both are non-null.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class LibraryListBinding2 implements ViewBinding {
    public final LinearLayout rootView;

    public final RecyclerView libraryList;

    public final Toolbar toolbar;

    public LibraryListBinding2(LinearLayout rootView, RecyclerView libraryList, Toolbar toolbar) {
        this.rootView = rootView;
        this.libraryList = libraryList;
        this.toolbar = toolbar;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static LibraryListBinding2 bind(View rootView) {
        int id;
        // A null from either lookup ends in the same throw below, with id set to the view that was
        // not found.
        missingId:
        {
            id = R.id.libraryList;
            RecyclerView libraryList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (libraryList != null) {
                id = R.id.toolbar;
                Toolbar toolbar = (Toolbar) ViewBindings.findChildViewById(rootView, id);
                if (toolbar != null) {
                    // The LinearLayout cast happens only here, after both children exist.
                    return new LibraryListBinding2((LinearLayout) rootView, libraryList, toolbar);
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
