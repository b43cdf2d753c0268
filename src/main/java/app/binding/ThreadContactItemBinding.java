/*
 * Binds the thread_contact_item layout, exposing a display name, three address text views and an
 * action image button. inflate creates the tree and passes it to bind. bind looks up actionButton,
 * emailAddress, friendlyName, inReachAddress and phoneAddress in that order. It returns a binding
 * only when all five are found; otherwise it throws a NullPointerException naming the first
 * missing ID.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class ThreadContactItemBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final AppCompatImageButton actionButton;

    /**
     * Declared as AppCompatTextView, so the view with this ID must be of that class or assigning
     * the lookup result throws ClassCastException; friendlyName accepts any TextView.
     */
    public final AppCompatTextView emailAddress;

    public final TextView friendlyName;

    public final AppCompatTextView inReachAddress;

    public final AppCompatTextView phoneAddress;

    /**
     * Stores the views as given. Nothing here checks for null, so only bind ensures every field is
     * set.
     */
    public ThreadContactItemBinding(ConstraintLayout rootView,
                                    AppCompatImageButton actionButton,
                                    AppCompatTextView emailAddress,
                                    TextView friendlyName,
                                    AppCompatTextView inReachAddress,
                                    AppCompatTextView phoneAddress) {
        this.rootView = rootView;
        this.actionButton = actionButton;
        this.emailAddress = emailAddress;
        this.friendlyName = friendlyName;
        this.inReachAddress = inReachAddress;
        this.phoneAddress = phoneAddress;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ThreadContactItemBinding inflate(LayoutInflater inflater,
                                                   ViewGroup parent, boolean attachToParent) {
        // Passing the parent with attachToRoot false gives the inflated root layout params from
        // the parent without attaching it; addView attaches it only when attachToParent is true.
        View root = inflater.inflate(R.layout.thread_contact_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ThreadContactItemBinding bind(View rootView) {

        int id;
        // Each null lookup breaks out with id left at the failed ID. Checks stop at the first
        // miss, so the message never names more than one view.
        missingId:
        {
            id = R.id.actionButton;
            AppCompatImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
            if (actionButton == null) {
                break missingId;
            }

            id = R.id.emailAddress;
            AppCompatTextView emailAddress = ViewBindings.findChildViewById(rootView, id);
            if (emailAddress == null) {
                break missingId;
            }

            id = R.id.friendlyName;
            TextView friendlyName = ViewBindings.findChildViewById(rootView, id);
            if (friendlyName == null) {
                break missingId;
            }

            id = R.id.inReachAddress;
            AppCompatTextView inReachAddress = ViewBindings.findChildViewById(rootView, id);
            if (inReachAddress == null) {
                break missingId;
            }

            id = R.id.phoneAddress;
            AppCompatTextView phoneAddress = ViewBindings.findChildViewById(rootView, id);
            if (phoneAddress == null) {
                break missingId;
            }

            return new ThreadContactItemBinding((ConstraintLayout) rootView, actionButton, emailAddress, friendlyName,
                    inReachAddress, phoneAddress);
        }
        // For example, if actionButton and emailAddress are found but friendlyName is not, id is
        // R.id.friendlyName here and the message names that resource.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
