/*
 * Binds an inflated ScrollView layout holding three groups of views (map, my location and
 * waypoint), each with a container, a card and an icon, plus text for the map and waypoint groups
 * and a basic label. bind resolves all twelve children by id in a fixed order and builds the
 * binding only once every one is found, so a binding it returns has no null field. After that,
 * callers use the stored views without further lookups.
 */
package app.binding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;

/**
 * View binding for the forecast location options screen.
 */
public final class ForecastLocationBinding implements androidx.viewbinding.ViewBinding {

    /**
     * The view passed to bind, cast to ScrollView only after all child lookups succeed.
     */
    public final ScrollView rootView;

    /**
     * Each child below is found by id under the root and typed by a cast in bind, so a view with
     * the right id but a different class throws ClassCastException there.
     */
    public final ConstraintLayout forecastLocationMap;
    public final CardView forecastLocationMapCard;
    public final AppCompatImageView forecastLocationMapIcon;
    public final TextView forecastLocationMapText;
    public final ConstraintLayout forecastLocationMyLocation;
    public final CardView forecastLocationMyLocationCard;
    /**
     * Unlike the map and waypoint groups, the my-location group has no text field, and bind never
     * looks one up.
     */
    public final AppCompatImageView forecastLocationMyLocationIcon;
    public final ConstraintLayout forecastLocationWaypoint;
    public final CardView forecastLocationWaypointCard;
    public final AppCompatImageView forecastLocationWaypointIcon;
    public final TextView forecastLocationWaypointText;
    public final TextView forecastTypeBasicLabel;

    /**
     * Stores the views as given with no null checks; bind guarantees non-null values, but a direct
     * caller can pass anything.
     */
    public ForecastLocationBinding(ScrollView rootView, ConstraintLayout forecastLocationMap,
                                   CardView forecastLocationMapCard, AppCompatImageView forecastLocationMapIcon,
                                   TextView forecastLocationMapText, ConstraintLayout forecastLocationMyLocation,
                                   CardView forecastLocationMyLocationCard, AppCompatImageView forecastLocationMyLocationIcon,
                                   ConstraintLayout forecastLocationWaypoint, CardView forecastLocationWaypointCard,
                                   AppCompatImageView forecastLocationWaypointIcon, TextView forecastLocationWaypointText,
                                   TextView forecastTypeBasicLabel) {
        this.rootView = rootView;
        this.forecastLocationMap = forecastLocationMap;
        this.forecastLocationMapCard = forecastLocationMapCard;
        this.forecastLocationMapIcon = forecastLocationMapIcon;
        this.forecastLocationMapText = forecastLocationMapText;
        this.forecastLocationMyLocation = forecastLocationMyLocation;
        this.forecastLocationMyLocationCard = forecastLocationMyLocationCard;
        this.forecastLocationMyLocationIcon = forecastLocationMyLocationIcon;
        this.forecastLocationWaypoint = forecastLocationWaypoint;
        this.forecastLocationWaypointCard = forecastLocationWaypointCard;
        this.forecastLocationWaypointIcon = forecastLocationWaypointIcon;
        this.forecastLocationWaypointText = forecastLocationWaypointText;
        this.forecastTypeBasicLabel = forecastTypeBasicLabel;
    }

    /**
     * Covariant override: it returns ScrollView so callers need no cast, while still meeting the
     * interface's View return type.
     */
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Bind the view to a binding.
     *
     * @param rootView Root view of the layout to bind.
     * @return A new binding.
     */
    public static ForecastLocationBinding bind(View rootView) {
        // id is reassigned before each lookup and read only on the failure path, so it records the
        // view whose lookup ended the chain.
        int id;
        id = R.id.forecast_location_map;
        // findChildViewById searches the root's descendants and returns null when none carries the
        // id. Each null check gates the next lookup, so no later view is searched after a miss.
        ConstraintLayout forecastLocationMap = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (forecastLocationMap != null) {
            id = R.id.forecast_location_map_card;
            CardView forecastLocationMapCard = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (forecastLocationMapCard != null) {
                id = R.id.forecast_location_map_icon;
                AppCompatImageView forecastLocationMapIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (forecastLocationMapIcon != null) {
                    id = R.id.forecast_location_map_text;
                    TextView forecastLocationMapText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (forecastLocationMapText != null) {
                        id = R.id.forecast_location_my_location;
                        ConstraintLayout forecastLocationMyLocation = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (forecastLocationMyLocation != null) {
                            id = R.id.forecast_location_my_location_card;
                            CardView forecastLocationMyLocationCard = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (forecastLocationMyLocationCard != null) {
                                id = R.id.forecast_location_my_location_icon;
                                AppCompatImageView forecastLocationMyLocationIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (forecastLocationMyLocationIcon != null) {
                                    id = R.id.forecast_location_waypoint;
                                    ConstraintLayout forecastLocationWaypoint = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (forecastLocationWaypoint != null) {
                                        id = R.id.forecast_location_waypoint_card;
                                        CardView forecastLocationWaypointCard = (CardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                        if (forecastLocationWaypointCard != null) {
                                            id = R.id.forecast_location_waypoint_icon;
                                            AppCompatImageView forecastLocationWaypointIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                            if (forecastLocationWaypointIcon != null) {
                                                id = R.id.forecast_location_waypoint_text;
                                                TextView forecastLocationWaypointText = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                if (forecastLocationWaypointText != null) {
                                                    id = R.id.forecast_type_basic_label;
                                                    TextView forecastTypeBasicLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                    if (forecastTypeBasicLabel != null) {
                                                        // Reached only when all twelve lookups returned
                                                        // non-null. The root is cast to ScrollView here, so
                                                        // a root of another type fails with
                                                        // ClassCastException even though every child was
                                                        // found.
                                                        return new ForecastLocationBinding((ScrollView) rootView, forecastLocationMap, forecastLocationMapCard, forecastLocationMapIcon, forecastLocationMapText, forecastLocationMyLocation, forecastLocationMyLocationCard, forecastLocationMyLocationIcon, forecastLocationWaypoint, forecastLocationWaypointCard, forecastLocationWaypointIcon, forecastLocationWaypointText, forecastTypeBasicLabel);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached from whichever check failed. Example: if the map container, card and icon are
        // found but forecast_location_map_text is not, id still equals
        // R.id.forecast_location_map_text, and getResourceName gives its full package:id/name form
        // for the message.
        String missingId = rootView.getResources().getResourceName(id);
        // A missing layout view surfaces as an unchecked NullPointerException, so callers are not
        // forced to catch it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
