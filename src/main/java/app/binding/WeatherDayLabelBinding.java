/*
 * Binds weather_day_label_item, a LinearLayout root that holds a single vertical text label.
 * inflate loads the layout and passes its root to bind. bind finds the day label by id, throws a
 * NullPointerException naming it if it is absent, and otherwise stores the root and label in final
 * fields.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

import ui.map.VerticalTextView;

/**
 * A view binding class for weather_day_label_item.xml
 */
public final class WeatherDayLabelBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;

    /**
     * The view under day_label must be a VerticalTextView, or the cast in bind throws
     * ClassCastException.
     */
    @NonNull
    public final VerticalTextView dayLabel;

    public WeatherDayLabelBinding(@NonNull LinearLayout rootView,
                                  @NonNull VerticalTextView dayLabel) {
        this.rootLayout = rootView;
        this.dayLabel = dayLabel;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static WeatherDayLabelBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent,
                                                 boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the item's own root. addView runs only
        // when attachToParent is true, and then parent must be non-null.
        View rootView = inflater.inflate(R.layout.weather_day_label_item, parent, false);
        if (attachToParent) parent.addView(rootView);
        return bind(rootView);
    }

    @NonNull
    public static WeatherDayLabelBinding bind(@NonNull View rootView) {
        // With only one required child, bind needs no labeled block; the check and the throw sit
        // directly after the single lookup.
        int id = R.id.day_label;
        VerticalTextView dayLabel = ViewBindings.findChildViewById(rootView, id);
        if (dayLabel == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root must be a LinearLayout, or this cast throws ClassCastException.
        return new WeatherDayLabelBinding((LinearLayout) rootView, dayLabel);
    }
}
