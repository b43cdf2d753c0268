/*
 * Binds a setting row with a size label, an EditText for the size and a megabytes label on a
 * ConstraintLayout root. inflate builds the size_input_setting_item layout and passes it to bind.
 * bind finds the three children and throws an exception naming the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class SizeInputSettingItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    @NonNull
    public final TextView megabytesLabel;
    /**
     * An editable field; this holder only references it and does no parsing or checking of the
     * text entered.
     */
    @NonNull
    public final EditText sizeInput;
    @NonNull
    public final TextView sizeLabel;

    public SizeInputSettingItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView megabytesLabel, @NonNull EditText sizeInput,
            @NonNull TextView sizeLabel) {
        this.rootView = rootView;
        this.megabytesLabel = megabytesLabel;
        this.sizeInput = sizeInput;
        this.sizeLabel = sizeLabel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SizeInputSettingItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false still applies the parent's layout params to the root.
        // The addView below attaches it only when requested, which needs parent to be non-null.
        View root = inflater.inflate(R.layout.size_input_setting_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SizeInputSettingItemBinding bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing required view.
        int id;
        // The search order is megabytesLabel, sizeInput, sizeLabel. For a row lacking sizeInput,
        // the break leaves id at R.id.sizeInput and sizeLabel is never looked up.
        missingId: {
            id = R.id.megabytesLabel;
            TextView megabytesLabel = ViewBindings.findChildViewById(rootView, id);
            if (megabytesLabel == null) {
                break missingId;
            }

            id = R.id.sizeInput;
            EditText sizeInput = ViewBindings.findChildViewById(rootView, id);
            if (sizeInput == null) {
                break missingId;
            }

            id = R.id.sizeLabel;
            TextView sizeLabel = ViewBindings.findChildViewById(rootView, id);
            if (sizeLabel == null) {
                break missingId;
            }

            return new SizeInputSettingItemBinding((ConstraintLayout) rootView, megabytesLabel,
                    sizeInput, sizeLabel);
        }
        // Turns the failing numeric id into its resource name so the message is readable.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
