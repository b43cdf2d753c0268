/*
 * Binds the waypoint_symbol_item layout, whose root is itself an AppCompatImageButton. inflate
 * loads the layout and passes its root to bind. bind does no child lookups: it casts the root and
 * uses it for both fields, so rootButton and secondaryButton refer to one button.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;

import com.garmin.android.apps.explore.R;

/**
 * A view binding class for waypoint_symbol_item.xml
 */
public final class RenbeDexItemBinding implements ViewBinding {
    @NonNull
    public final AppCompatImageButton rootButton;

    /**
     * This is the same object as rootButton, because bind passes the root view for both
     * constructor arguments.
     */
    @NonNull
    public final AppCompatImageButton secondaryButton;

    public RenbeDexItemBinding(@NonNull AppCompatImageButton rootView,
                                     @NonNull AppCompatImageButton secondaryButton) {
        this.rootButton = rootView;
        this.secondaryButton = secondaryButton;
    }

    @NonNull
    @Override
    public AppCompatImageButton getRoot() {
        return rootButton;
    }

    @NonNull
    public static RenbeDexItemBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // attachToRoot is false so that inflate returns the button itself. When attachToParent is
        // true, parent must be non-null because addView is called on it.
        View rootView = inflater.inflate(R.layout.waypoint_symbol_item, parent, false);
        if (attachToParent) parent.addView(rootView);
        return bind(rootView);
    }

    @NonNull
    public static RenbeDexItemBinding bind(@NonNull View rootView) {
        // The explicit check makes a null root fail with the message rootView instead of failing
        // later at the cast.
        if (rootView == null) throw new NullPointerException("rootView");
        // The root must be an AppCompatImageButton, or this cast throws ClassCastException.
        AppCompatImageButton secondaryButton = (AppCompatImageButton) rootView;
        return new RenbeDexItemBinding((AppCompatImageButton) rootView, secondaryButton);
    }
}
