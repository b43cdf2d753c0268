/*
 * Binds an already inflated layout whose root is a ConstraintLayout holding a background image and
 * a button. There is no inflate method, so the caller supplies the view. bind looks up each child
 * by id in a fixed order and either returns a binding with every field set or throws.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BackgroundImageButtonBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final AppCompatImageView backgroundImage;

    public final Button button;

    public BackgroundImageButtonBinding(ConstraintLayout rootView,
            AppCompatImageView backgroundImage, Button button) {
        this.rootView = rootView;
        this.backgroundImage = backgroundImage;
        this.button = button;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static BackgroundImageButtonBinding bind(View rootView) {
        int id;
        // Success leaves the labeled block by return. Falling through to the break leaves id set
        // to the first id not found, e.g. R.id.button when only the image exists.
        missingId:
        {
            id = R.id.backgroundImage;
            AppCompatImageView backgroundImage = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (backgroundImage != null) {
                id = R.id.button;
                Button button = (Button) ViewBindings.findChildViewById(rootView, id);
                if (button != null) {
                    return new BackgroundImageButtonBinding((ConstraintLayout) rootView, backgroundImage, button);
                }
            }
            break missingId;
        }
        // Turns the id into its full resource name, so the exception message names the missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
