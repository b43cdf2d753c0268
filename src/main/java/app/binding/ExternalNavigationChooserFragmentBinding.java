/*
 * Binds the chooser fragment layout: a ConstraintLayout root holding a RecyclerView list of apps
 * and a label. inflate builds the view detached, adds it to parent only on request, and passes it
 * to bind. bind looks up the list, then the label, and returns a binding only when both exist.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class ExternalNavigationChooserFragmentBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final RecyclerView chooserAppList;

    public final TextView chooserLabel;

    public ExternalNavigationChooserFragmentBinding(ConstraintLayout rootView, RecyclerView chooserAppList, TextView chooserLabel) {
        this.rootView = rootView;
        this.chooserAppList = chooserAppList;
        this.chooserLabel = chooserLabel;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ExternalNavigationChooserFragmentBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing attach false makes inflate return the layout root, not parent, which is the view
        // bind must receive.
        View view = inflater.inflate(R.layout.external_navigation_chooser_fragment, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static ExternalNavigationChooserFragmentBinding bind(View rootView) {
        int id;
        // If the list is missing, the label is never searched. id still holds
        // R.id.chooser_app_list, and that name goes into the exception.
        missingId:
        {
            id = R.id.chooser_app_list;
            RecyclerView chooserAppList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (chooserAppList != null) {
                id = R.id.chooser_label;
                TextView chooserLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (chooserLabel != null) {
                    return new ExternalNavigationChooserFragmentBinding((ConstraintLayout) rootView, chooserAppList, chooserLabel);
                }
            }
            break missingId;
        }
        // getResourceName returns the package-qualified name in the package:id/entry form, so the
        // message ends with something like id/chooser_label.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
