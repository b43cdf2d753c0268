/*
 * Binds one attribute cell of the navigation header: a ConstraintLayout root with a title and a
 * value text framed by left and right separators. inflate makes the cell detached, attaches it by
 * hand when asked, and hands it to bind. bind resolves the left separator, title, value and right
 * separator in that order and throws on the first one absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class NavigationHeaderAttributeItemBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    public final View leftSeparator;

    public final TextView attributeTitle;

    public final TextView attributeValue;

    public final View rightSeparator;

    public NavigationHeaderAttributeItemBinding(ConstraintLayout rootView, View leftSeparator,
            TextView attributeTitle, TextView attributeValue, View rightSeparator) {
        this.rootView = rootView;
        this.leftSeparator = leftSeparator;
        this.attributeTitle = attributeTitle;
        this.attributeValue = attributeValue;
        this.rightSeparator = rightSeparator;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static NavigationHeaderAttributeItemBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The cell, not parent, is returned because attach is false here. parent still supplies
        // the cell's layout params.
        View view = inflater.inflate(R.layout.navigation_header_attribute_item, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    public static NavigationHeaderAttributeItemBinding bind(View rootView) {
        int id;
        // Field names differ from ids: attributeTitle and attributeValue come from
        // navigationCardHeaderAttributeTitle and navigationCardHeaderAttributeValue, and those
        // longer names are the ones that appear in the error message.
        missingId:
        {
            id = R.id.leftSeparator;
            // The separators are kept as plain View with no cast, so any view type with these ids
            // is accepted.
            View leftSeparator = ViewBindings.findChildViewById(rootView, id);
            if (leftSeparator != null) {
                id = R.id.navigationCardHeaderAttributeTitle;
                TextView attributeTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
                if (attributeTitle != null) {
                    id = R.id.navigationCardHeaderAttributeValue;
                    TextView attributeValue = (TextView) ViewBindings.findChildViewById(rootView, id);
                    if (attributeValue != null) {
                        id = R.id.rightSeparator;
                        View rightSeparator = ViewBindings.findChildViewById(rootView, id);
                        if (rightSeparator != null) {
                            return new NavigationHeaderAttributeItemBinding((ConstraintLayout) rootView, leftSeparator, attributeTitle, attributeValue, rightSeparator);
                        }
                    }
                }
            }
            break missingId;
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
