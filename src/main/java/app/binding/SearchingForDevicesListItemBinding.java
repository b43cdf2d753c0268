/*
 * Binds the list item shown while searching for devices: a ConstraintLayout root with a device
 * icon, a progress bar and the searching text. inflate creates the item detached, attaches it by
 * hand when asked and passes it to bind. bind finds the icon, the progress bar and the text by id
 * in that order and returns a binding only when all three exist.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SearchingForDevicesListItemBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final AppCompatImageView deviceIcon;

    public final ProgressBar progressBar;

    public final TextView searchingText;

    public SearchingForDevicesListItemBinding(ConstraintLayout rootView,
            AppCompatImageView deviceIcon, ProgressBar progressBar, TextView searchingText) {
        this.rootView = rootView;
        this.deviceIcon = deviceIcon;
        this.progressBar = progressBar;
        this.searchingText = searchingText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static SearchingForDevicesListItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // With attach false, inflate returns the item itself, which is what bind must receive,
        // while parent still sets its layout params.
        View view = inflater.inflate(R.layout.searching_for_devices_list_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static SearchingForDevicesListItemBinding bind(View rootView) {
        int id;
        // Each lookup overwrites id first, so the throw names the first absent view. For example,
        // a missing progress bar gives R.id.progressBar.
        missingId:
        {
            id = R.id.deviceIcon;
            AppCompatImageView deviceIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (deviceIcon != null) {
                id = R.id.progressBar;
                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                if (progressBar != null) {
                    // The field is named searchingText but its id is searchingForDevices, and the
                    // error message uses the id's name.
                    id = R.id.searchingForDevices;
                    TextView searchingText = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (searchingText != null) {
                        return new SearchingForDevicesListItemBinding((ConstraintLayout) rootView, deviceIcon, progressBar, searchingText);
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
