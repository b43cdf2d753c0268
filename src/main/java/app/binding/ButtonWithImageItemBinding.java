/*
 * Wraps a list item whose root is one Button and exposes it as both root and imageButton. inflate
 * builds the item layout; bind wraps an existing view.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.garmin.android.apps.explore.R;

public final class ButtonWithImageItemBinding implements ViewBinding {
    @NonNull
    public final Button rootView;
    @NonNull
    public final Button imageButton;

    public ButtonWithImageItemBinding(@NonNull Button rootView, @NonNull Button imageButton) {
        this.rootView = rootView;
        this.imageButton = imageButton;
    }

    @Override
    @NonNull
    public Button getRoot() {
        return rootView;
    }

    @NonNull
    public static ButtonWithImageItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false here, so the parent only supplies layout params. The view is added only
        // when attachToParent is true, and that case needs a non-null parent.
        View root = inflater.inflate(R.layout.list_item_button_with_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ButtonWithImageItemBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // rootView and imageButton end up as the same object; a root that is not a Button throws
        // ClassCastException.
        Button imageButton = (Button) rootView;
        return new ButtonWithImageItemBinding(imageButton, imageButton);
    }
}
