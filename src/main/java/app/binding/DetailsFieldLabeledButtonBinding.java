/*
 * Binds a labeled value row: a label text and an emoji-capable value text inside a
 * ConstraintLayout. inflate creates the row from its layout and passes it to bind. bind resolves
 * both children by id and throws if either is absent, so any binding it returns holds non-null
 * views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiAppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

/**
 * Binding class for details_field_labeled_button.xml layout resource
 */
public final class DetailsFieldLabeledButtonBinding implements ViewBinding {
    
    @NonNull
    public final ConstraintLayout root;
    
    @NonNull
    public final TextView label;
    
    @NonNull
    public final EmojiAppCompatTextView value;
    
    public DetailsFieldLabeledButtonBinding(@NonNull ConstraintLayout root, @NonNull TextView label,
            @NonNull EmojiAppCompatTextView value) {
        this.root = root;
        this.label = label;
        this.value = value;
    }
    
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
    
    /**
     * The label is checked before the value, so if both are missing only the label id is reported.
     * rootView must be a ConstraintLayout, or the cast in the return throws ClassCastException.
     */
    @NonNull
    public static DetailsFieldLabeledButtonBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.label;
            TextView label = ViewBindings.findChildViewById(rootView, id);
            if (label == null) {
                break missingId;
            }
            
            id = R.id.value;
            EmojiAppCompatTextView value = ViewBindings.findChildViewById(rootView, id);
            if (value == null) {
                break missingId;
            }
            
            return new DetailsFieldLabeledButtonBinding((ConstraintLayout) rootView, label, value);
        }
        // Converts the failed id into its resource name, so the exception says which view the
        // layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    
    /**
     * Inflates without attaching so layout params come from parent, then adds the row only when
     * attachToParent is true. That case needs a non-null parent, or addView throws.
     */
    @NonNull
    public static DetailsFieldLabeledButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.details_field_labeled_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
