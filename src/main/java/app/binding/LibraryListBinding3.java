/*
 * Holds typed references to a library screen's list and toolbar inside a LinearLayout root. bind
 * takes an already inflated root, finds libraryList and then toolbar by id, and throws a
 * NullPointerException naming the first one missing. Otherwise the constructor stores the three
 * references in final fields.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class LibraryListBinding3 implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final RecyclerView libraryList;

    @NonNull
    public final Toolbar toolbar;

    public LibraryListBinding3(@NonNull LinearLayout rootView,
                               @NonNull RecyclerView libraryList,
                               @NonNull Toolbar toolbar) {
        this.rootLayout = rootView;
        this.libraryList = libraryList;
        this.toolbar = toolbar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LibraryListBinding3 bind(@NonNull View rootView) {
        int id;
        missingId: {
            // libraryList is checked first, so if both views are absent the message names
            // libraryList.
            id = R.id.libraryList;
            RecyclerView libraryList = ViewBindings.findChildViewById(rootView, id);
            if (libraryList == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // Unlike most layouts bound alongside it, this root must be a LinearLayout, or the
            // cast throws ClassCastException.
            return new LibraryListBinding3((LinearLayout) rootView, libraryList, toolbar);
        }
        // The numeric id of the failed lookup is turned into its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
