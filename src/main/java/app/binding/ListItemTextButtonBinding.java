/*
 * Binds a list item whose whole layout is a single TextView, exposing it both as the root text and
 * as the button. bind needs no id lookups. It casts the root and throws only when the root is null
 * or is not a TextView.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garmin.android.apps.explore.R;

/**
 * Binding class for list_item_text_button.xml layout resource
 */
public final class ListItemTextButtonBinding implements ViewBinding {
    
    @NonNull
    public final TextView textView;
    
    @NonNull
    public final TextView button;
    
    public ListItemTextButtonBinding(@NonNull TextView textView, @NonNull TextView button) {
        this.textView = textView;
        this.button = button;
    }
    
    @Override
    @NonNull
    public TextView getRoot() {
        return textView;
    }
    
    @NonNull
    public static ListItemTextButtonBinding bind(@NonNull View rootView) {
        // This explicit check gives a null root a NullPointerException naming the parameter,
        // before the cast is reached.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }
        
        TextView button = (TextView) rootView;
        // The same TextView fills both fields, so textView and button always refer to one view.
        return new ListItemTextButtonBinding(button, button);
    }
    
    @NonNull
    public static ListItemTextButtonBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates detached so the parent supplies layout params, then adds the view only when
        // attachToParent is true; that path needs a non-null parent.
        View root = inflater.inflate(R.layout.list_item_text_button, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
