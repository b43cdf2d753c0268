/*
 * Holds typed references to a forecast screen: a toolbar, a location list, a get-forecast button,
 * a placeholder scroll view with its image, and a status banner that has its own nested binding.
 * bind takes an already inflated ConstraintLayout root, resolves six children in a fixed order and
 * wraps the banner subtree through StatusBannerBinding.bind. Any required child that is absent
 * ends the build with a NullPointerException naming it.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class WeatherForecastBinding2 implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;
    /**
     * A nested holder for the banner subtree, so its text is reached as deviceStatusBanner.text
     * rather than through a direct field here.
     */
    @NonNull
    public final StatusBannerBinding deviceStatusBanner;
    @NonNull
    public final Button getForecastButton;
    @NonNull
    public final ScrollView noLocationsPlaceholder;
    @NonNull
    public final AppCompatImageView noLocationsPlaceholderImage;
    @NonNull
    public final Toolbar toolbar;
    /**
     * Bound from R.id.weather_forecast_location_list; the field name differs from the id, so
     * search by the id when changing the layout.
     */
    @NonNull
    public final RecyclerView locationList;

    public WeatherForecastBinding2(@NonNull ConstraintLayout rootView,
            @NonNull StatusBannerBinding deviceStatusBanner, @NonNull Button getForecastButton,
            @NonNull ScrollView noLocationsPlaceholder,
            @NonNull AppCompatImageView noLocationsPlaceholderImage, @NonNull Toolbar toolbar,
            @NonNull RecyclerView locationList) {
        this.rootView = rootView;
        this.deviceStatusBanner = deviceStatusBanner;
        this.getForecastButton = getForecastButton;
        this.noLocationsPlaceholder = noLocationsPlaceholder;
        this.noLocationsPlaceholderImage = noLocationsPlaceholderImage;
        this.toolbar = toolbar;
        this.locationList = locationList;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static WeatherForecastBinding2 bind(@NonNull View rootView) {
        // Breaks out with the id of the first missing required view.
        int id;
        missingId: {
            id = R.id.deviceStatusBanner;
            // Looked up as a plain View because the banner has its own binding; the banner root
            // must be a LinearLayout for that bind call to succeed.
            View deviceStatusBanner = ViewBindings.findChildViewById(rootView, id);
            if (deviceStatusBanner == null) {
                break missingId;
            }
            // A banner without its text view throws from StatusBannerBinding.bind with R.id.text,
            // before get_forecast_button is even searched.
            StatusBannerBinding binding_deviceStatusBanner = StatusBannerBinding.bind(
                    deviceStatusBanner);

            id = R.id.get_forecast_button;
            Button getForecastButton = ViewBindings.findChildViewById(rootView, id);
            if (getForecastButton == null) {
                break missingId;
            }

            id = R.id.no_locations_placeholder;
            ScrollView noLocationsPlaceholder = ViewBindings.findChildViewById(rootView, id);
            if (noLocationsPlaceholder == null) {
                break missingId;
            }

            id = R.id.no_locations_placeholder_image;
            AppCompatImageView noLocationsPlaceholderImage = ViewBindings.findChildViewById(rootView, id);
            if (noLocationsPlaceholderImage == null) {
                break missingId;
            }

            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.weather_forecast_location_list;
            RecyclerView locationList = ViewBindings.findChildViewById(rootView, id);
            if (locationList == null) {
                break missingId;
            }

            return new WeatherForecastBinding2((ConstraintLayout) rootView,
                    binding_deviceStatusBanner, getForecastButton, noLocationsPlaceholder,
                    noLocationsPlaceholderImage, toolbar, locationList);
        }
        // For example, if the banner, the button and both placeholder views exist but toolbar does
        // not, id is R.id.toolbar here and weather_forecast_location_list is never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
