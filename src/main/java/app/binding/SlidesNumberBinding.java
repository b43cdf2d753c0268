/*
 * Holds typed references to a slides screen: a slide-number RecyclerView, a toolbar and a
 * ViewPager2. The caller passes an already inflated root to bind. bind looks up the three children
 * by id in a fixed order and throws a NullPointerException naming the first one missing. Otherwise
 * the constructor stores them with the ConstraintLayout root in final fields.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.garmin.android.apps.explore.R;

public final class SlidesNumberBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * The view under slidesNumberWidget must be a RecyclerView, or the cast in bind throws
     * ClassCastException.
     */
    @NonNull
    public final RecyclerView slidesNumberWidget;

    @NonNull
    public final Toolbar toolbar;

    /**
     * Bound from the id viewPages, not viewPager; searches for the field name will not match the
     * layout.
     */
    @NonNull
    public final ViewPager2 viewPager;

    public SlidesNumberBinding(@NonNull ConstraintLayout rootView,
                               @NonNull RecyclerView slidesNumberWidget,
                               @NonNull Toolbar toolbar,
                               @NonNull ViewPager2 viewPager) {
        this.rootLayout = rootView;
        this.slidesNumberWidget = slidesNumberWidget;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static SlidesNumberBinding bind(@NonNull View rootView) {
        int id;
        // The lookups run in the order slidesNumberWidget, toolbar, viewPages. A failure breaks
        // out with id naming the view that was not found.
        missingId: {
            id = R.id.slidesNumberWidget;
            RecyclerView slidesNumberWidget = ViewBindings.findChildViewById(rootView, id);
            if (slidesNumberWidget == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.viewPages;
            ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout, or this cast throws ClassCastException.
            return new SlidesNumberBinding((ConstraintLayout) rootView, slidesNumberWidget, toolbar,
                    viewPager);
        }
        // getResourceName turns the failing numeric id into text for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
