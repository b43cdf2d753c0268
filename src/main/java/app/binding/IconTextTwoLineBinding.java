package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

/**
 * View binding for a list item with an icon and two lines of text.
 */
public final class IconTextTwoLineBinding implements androidx.viewbinding.ViewBinding {

    public final LinearLayout rootView;
    public final AppCompatImageView mapSettingIcon;
    public final TextView primaryText;
    public final TextView secondaryText;
    public final ConstraintLayout textLayout;

    public IconTextTwoLineBinding(LinearLayout rootView, AppCompatImageView mapSettingIcon,
                                  TextView primaryText, TextView secondaryText,
                                  ConstraintLayout textLayout) {
        this.rootView = rootView;
        this.mapSettingIcon = mapSettingIcon;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.textLayout = textLayout;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate a new view and binding for the layout.
     *
     * @param inflater Layout inflater used to inflate the view.
     * @param parent   Parent to be used for the inflated view.
     * @param attach   {@code true} to attach the inflated view to the {@code parent}.
     * @return A new binding.
     */
    public static IconTextTwoLineBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // The parent is passed only for layout params. attachToRoot is false and the view is added
        // explicitly below, so parent must be non-null only when attach is true.
        View view = inflater.inflate(R.layout.list_item_icon_text_two_line, parent, false);
        if (attach) {
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Bind the view to a binding.
     *
     * @param rootView Root view of the layout to bind.
     * @return A new binding.
     */
    public static IconTextTwoLineBinding bind(View rootView) {
        // Checked in this order: icon, primary text, secondary text, text layout. id keeps the ID
        // of the first lookup that returned null, and the exception names it.
        int id;
        id = R.id.mapSettingIcon;
        AppCompatImageView mapSettingIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (mapSettingIcon != null) {
            id = R.id.primary_text;
            TextView primaryText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (primaryText != null) {
                id = R.id.secondary_text;
                TextView secondaryText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (secondaryText != null) {
                    id = R.id.text_layout;
                    ConstraintLayout textLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (textLayout != null) {
                        // The textLayout cast requires a ConstraintLayout in the layout. A
                        // mismatch throws ClassCastException rather than the missing-view
                        // exception.
                        return new IconTextTwoLineBinding((LinearLayout) rootView, mapSettingIcon, primaryText, secondaryText, textLayout);
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
