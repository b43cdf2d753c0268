/*
 * Binds the marine detail panel: a background view, a forecast RecyclerView, wind time, direction,
 * speed and icon fields, a label, a last-updated text and a nested weather forecast header. The
 * class offers only bind, so the caller must supply an already inflated view tree. bind finds each
 * child by id in order and wraps the header view in its own WeatherForecastBinding. It throws with
 * the resource name of the first id it cannot find.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class MarineDetailBinding implements ViewBinding {
    
    @NonNull
    public final ConstraintLayout root;
    
    @NonNull
    public final View marineDetailBackground;
    
    @NonNull
    public final RecyclerView marineForecast;
    
    @NonNull
    public final TextView marineForecastDetailTime;
    
    @NonNull
    public final TextView marineForecastDetailWindDirection;
    
    @NonNull
    public final AppCompatImageView marineForecastDetailWindIcon;
    
    @NonNull
    public final TextView marineForecastDetailWindSpeed;
    
    /**
     * Holds a nested binding rather than a view. The header's inner views are reached through this
     * object, which bind builds from the view found under the header id.
     */
    @NonNull
    public final WeatherForecastBinding marineForecastHeader;
    
    @NonNull
    public final TextView marineForecastLabel;
    
    @NonNull
    public final TextView weatherMarineLastUpdated;
    
    public MarineDetailBinding(@NonNull ConstraintLayout root,
            @NonNull View marineDetailBackground,
            @NonNull RecyclerView marineForecast,
            @NonNull TextView marineForecastDetailTime,
            @NonNull TextView marineForecastDetailWindDirection,
            @NonNull AppCompatImageView marineForecastDetailWindIcon,
            @NonNull TextView marineForecastDetailWindSpeed,
            @NonNull WeatherForecastBinding marineForecastHeader,
            @NonNull TextView marineForecastLabel,
            @NonNull TextView weatherMarineLastUpdated) {
        this.root = root;
        this.marineDetailBackground = marineDetailBackground;
        this.marineForecast = marineForecast;
        this.marineForecastDetailTime = marineForecastDetailTime;
        this.marineForecastDetailWindDirection = marineForecastDetailWindDirection;
        this.marineForecastDetailWindIcon = marineForecastDetailWindIcon;
        this.marineForecastDetailWindSpeed = marineForecastDetailWindSpeed;
        this.marineForecastHeader = marineForecastHeader;
        this.marineForecastLabel = marineForecastLabel;
        this.weatherMarineLastUpdated = weatherMarineLastUpdated;
    }
    
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }
    
    /**
     * Requires a ConstraintLayout root. The root cast happens only after every lookup succeeds, so
     * a missing child is reported before a wrong root type would be.
     */
    @NonNull
    public static MarineDetailBinding bind(@NonNull View rootView) {
        // Each lookup records its id so that a missing view can be reported by name.
        int id;
        missingId: {
            id = R.id.marine_detail_background;
            View marineDetailBackground = ViewBindings.findChildViewById(rootView, id);
            if (marineDetailBackground == null) {
                break missingId;
            }
            
            id = R.id.marine_forecast;
            RecyclerView marineForecast = ViewBindings.findChildViewById(rootView, id);
            if (marineForecast == null) {
                break missingId;
            }
            
            id = R.id.marine_forecast_detail_time;
            TextView marineForecastDetailTime = ViewBindings.findChildViewById(rootView, id);
            if (marineForecastDetailTime == null) {
                break missingId;
            }
            
            id = R.id.marine_forecast_detail_wind_direction;
            TextView marineForecastDetailWindDirection = ViewBindings.findChildViewById(rootView, id);
            if (marineForecastDetailWindDirection == null) {
                break missingId;
            }
            
            id = R.id.marine_forecast_detail_wind_icon;
            AppCompatImageView marineForecastDetailWindIcon = ViewBindings.findChildViewById(rootView, id);
            if (marineForecastDetailWindIcon == null) {
                break missingId;
            }
            
            id = R.id.marine_forecast_detail_wind_speed;
            TextView marineForecastDetailWindSpeed = ViewBindings.findChildViewById(rootView, id);
            if (marineForecastDetailWindSpeed == null) {
                break missingId;
            }
            
            // The header is first found as a plain View, so the null check can report its id here,
            // before the nested bind runs.
            id = R.id.marine_forecast_header;
            View marineForecastHeader = ViewBindings.findChildViewById(rootView, id);
            if (marineForecastHeader == null) {
                break missingId;
            }
            // Runs the header's own bind on the found view. Nothing here catches what it throws,
            // so a failure inside it ends this bind before the label and last-updated lookups run.
            WeatherForecastBinding binding_marineForecastHeader = WeatherForecastBinding.bind(marineForecastHeader);
            
            // The last two lookups come after the header, so their absence is only detected once
            // the header binding has been built.
            id = R.id.marine_forecast_label;
            TextView marineForecastLabel = ViewBindings.findChildViewById(rootView, id);
            if (marineForecastLabel == null) {
                break missingId;
            }
            
            id = R.id.weather_marine_last_updated;
            TextView weatherMarineLastUpdated = ViewBindings.findChildViewById(rootView, id);
            if (weatherMarineLastUpdated == null) {
                break missingId;
            }
            
            // The header slot receives the nested binding, not the raw header view found above.
            return new MarineDetailBinding((ConstraintLayout) rootView, marineDetailBackground, marineForecast,
                    marineForecastDetailTime, marineForecastDetailWindDirection, marineForecastDetailWindIcon,
                    marineForecastDetailWindSpeed, binding_marineForecastHeader, marineForecastLabel,
                    weatherMarineLastUpdated);
        }
        // id holds whichever lookup failed, and its resource name becomes part of the exception
        // text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
