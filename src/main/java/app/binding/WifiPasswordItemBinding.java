/*
 * Binds a list item for entering a Wi-Fi password: a ConstraintLayout root with a separator, a
 * text box inside a TextInputLayout, a label, and add and cancel buttons. inflate creates the item
 * and passes its root to bind. bind checks six children in a fixed order and returns a binding
 * only when all of them exist. The first missing ID is named in a NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;
import com.google.android.material.textfield.TextInputLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WifiPasswordItemBinding implements ViewBinding {
    public final ConstraintLayout root;

    /**
     * Typed as plain View, so bind accepts any view with this ID and applies no cast.
     */
    public final View separator;

    public final EditText passwordBox;

    /**
     * Looked up separately from passwordBox. bind only checks that each exists, not that one sits
     * inside the other.
     */
    public final TextInputLayout passwordInputLayout;

    public final TextView passwordLabel;

    public final Button addButton;

    public final Button cancelButton;

    public WifiPasswordItemBinding(
            ConstraintLayout root,
            View separator,
            EditText passwordBox,
            TextInputLayout passwordInputLayout,
            TextView passwordLabel,
            Button addButton,
            Button cancelButton) {
        this.root = root;
        this.separator = separator;
        this.passwordBox = passwordBox;
        this.passwordInputLayout = passwordInputLayout;
        this.passwordLabel = passwordLabel;
        this.addButton = addButton;
        this.cancelButton = cancelButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static WifiPasswordItemBinding inflate(
            LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the item itself is returned for bind to cast to
        // ConstraintLayout.
        View root = inflater.inflate(R.layout.wifi_password_list_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Children are checked in this order: separator, passwordBox, passwordInputLayout,
     * passwordLabel, add button, cancel button. The first missing one stops the search.
     */
    public static WifiPasswordItemBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.items_separator;
            // Only a null result fails here; a view of any type with this ID is accepted.
            View separator = ViewBindings.findChildViewById(rootView, id);
            if (separator != null) {
                id = R.id.passwordBox;
                // A view with this ID that is not an EditText fails with ClassCastException rather
                // than the missing-view exception.
                EditText passwordBox = (EditText) ViewBindings.findChildViewById(rootView, id);
                if (passwordBox == null) {
                    break missingId;
                }
                id = R.id.passwordInputLayout;
                TextInputLayout passwordInputLayout = (TextInputLayout) ViewBindings.findChildViewById(rootView, id);
                if (passwordInputLayout == null) {
                    break missingId;
                }
                id = R.id.passwordLabel;
                TextView passwordLabel = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (passwordLabel == null) {
                    break missingId;
                }
                id = R.id.wifi_setup_add_button;
                // The buttons are checked last, so a missing label or input layout is reported
                // before them.
                Button addButton = (Button) ViewBindings.findChildViewById(rootView, id);
                if (addButton == null) {
                    break missingId;
                }
                id = R.id.wifi_setup_cancel_button;
                Button cancelButton = (Button) ViewBindings.findChildViewById(rootView, id);
                if (cancelButton == null) {
                    break missingId;
                }

                // Reached only when all six lookups succeeded. The root is cast only at this
                // point.
                return new WifiPasswordItemBinding(
                        (ConstraintLayout) rootView,
                        separator,
                        passwordBox,
                        passwordInputLayout,
                        passwordLabel,
                        addButton,
                        cancelButton);
            }
            // Reached only when the separator was absent. Later failures leave through break with
            // id already set.
            id = R.id.items_separator;
        }
        // id names the view that failed, expanded to its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
