/*
 * Gives typed access to a navigation card: a handle image and two RecyclerViews, one for the card
 * header and one for the attribute list, under a ConstraintLayout root. There is no inflate, so
 * the caller inflates or includes the layout and passes its root to bind. bind checks the three
 * children in order.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class NavigationCardBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final AppCompatImageView handleImage;

    @NonNull
    public final RecyclerView navigationAttributesList;

    /**
     * Both lists share the type RecyclerView, so the header and the attribute list can be told
     * apart only by the id used in bind.
     */
    @NonNull
    public final RecyclerView navigationCardHeader;

    public NavigationCardBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView handleImage,
            @NonNull RecyclerView navigationAttributesList,
            @NonNull RecyclerView navigationCardHeader) {
        this.root = rootView;
        this.handleImage = handleImage;
        this.navigationAttributesList = navigationAttributesList;
        this.navigationCardHeader = navigationCardHeader;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static NavigationCardBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first required view that is missing.
        int id;
        missingId: {
            // The handle image is checked first. Any missing child ends the search, and the ids
            // after it are not looked up.
            id = R.id.handleImage;
            AppCompatImageView handleImage = ViewBindings.findChildViewById(rootView, id);
            if (handleImage == null) {
                break missingId;
            }

            id = R.id.navigationAttributesList;
            RecyclerView navigationAttributesList = ViewBindings.findChildViewById(rootView, id);
            if (navigationAttributesList == null) {
                break missingId;
            }

            id = R.id.navigationCardHeader;
            RecyclerView navigationCardHeader = ViewBindings.findChildViewById(rootView, id);
            if (navigationCardHeader == null) {
                break missingId;
            }

            // The argument order must match the constructor: attribute list, then header. Swapping
            // the two RecyclerViews here would still compile.
            return new NavigationCardBinding((ConstraintLayout) rootView, handleImage,
                    navigationAttributesList, navigationCardHeader);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
