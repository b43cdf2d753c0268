/*
 * Binds a ConstraintLayout row holding an address label and an image button. inflate creates the
 * row and passes its root to bind. bind finds the label, then the button, and throws a
 * NullPointerException naming the first ID not found. Both children must have the exact field
 * types for the casts to pass.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ThreadContactOtherItemBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final AppCompatTextView addressLabel;

    public final AppCompatImageButton importContactButton;

    public ThreadContactOtherItemBinding(
            ConstraintLayout root,
            AppCompatTextView addressLabel,
            AppCompatImageButton importContactButton) {
        this.root = root;
        this.addressLabel = addressLabel;
        this.importContactButton = importContactButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static ThreadContactOtherItemBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so bind receives the row itself. When attachToParent is true,
        // parent must not be null.
        View root = inflater.inflate(R.layout.thread_contact_other_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Unlike the nested form, both checks here leave the labeled block through break. id is always
     * set just before each lookup, so it names the view that failed.
     */
    public static ThreadContactOtherItemBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.addressLabel;
            AppCompatTextView addressLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            // A missing label stops the search before the button is looked up, so only the label
            // is reported.
            if (addressLabel == null) {
                break missingId;
            }
            id = R.id.importContactButton;
            AppCompatImageButton importContactButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (importContactButton == null) {
                break missingId;
            }

            // Reached only when both views were found. The root is cast last, so a wrong root type
            // shows up after the children pass.
            return new ThreadContactOtherItemBinding(
                    (ConstraintLayout) rootView, addressLabel, importContactButton);
        }
        // getResourceName expands the failing ID to its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
