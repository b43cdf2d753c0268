/*
 * Binds the weather_land_forecast_item layout: an icon, five TextViews for time, temperature,
 * precipitation chance, wind and wind direction, and a Guideline, all under a ConstraintLayout
 * root. inflate creates the row and passes it to bind, and bind may also be called on a row that
 * already exists. Each child is looked up by id in a fixed order, and the first one absent ends
 * the lookup with a NullPointerException naming it. A binding is therefore only returned with all
 * seven children set.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class LandForecastItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView forecastIcon;

  @NonNull
  public final TextView forecastPrecipitationChance;

  @NonNull
  public final TextView forecastTemperature;

  @NonNull
  public final TextView forecastTime;

  @NonNull
  public final TextView forecastWind;

  @NonNull
  public final TextView forecastWindDirection;

  /**
   * A Guideline only positions other views and draws nothing, yet it is still a required child:
   * without R.id.guideline in the layout, bind fails.
   */
  @NonNull
  public final Guideline guideline;

  public LandForecastItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView forecastIcon,
      @NonNull TextView forecastPrecipitationChance, @NonNull TextView forecastTemperature,
      @NonNull TextView forecastTime, @NonNull TextView forecastWind,
      @NonNull TextView forecastWindDirection, @NonNull Guideline guideline) {
    this.rootView = rootView;
    this.forecastIcon = forecastIcon;
    this.forecastPrecipitationChance = forecastPrecipitationChance;
    this.forecastTemperature = forecastTemperature;
    this.forecastTime = forecastTime;
    this.forecastWind = forecastWind;
    this.forecastWindDirection = forecastWindDirection;
    this.guideline = guideline;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LandForecastItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent here while attachToRoot is false lets the inflater build layout params from
    // it. Attachment, if wanted, happens on the next line and needs parent to be non-null.
    View root = inflater.inflate(R.layout.weather_land_forecast_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandForecastItemBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Every exit from this labeled block leaves id set to the view that was not found; completing
    // all seven lookups returns instead.
    missingId: {
      id = R.id.forecast_icon;
      AppCompatImageView forecastIcon = ViewBindings.findChildViewById(rootView, id);
      if (forecastIcon == null) {
        break missingId;
      }

      id = R.id.forecast_precipitation_chance;
      TextView forecastPrecipitationChance = ViewBindings.findChildViewById(rootView, id);
      if (forecastPrecipitationChance == null) {
        break missingId;
      }

      id = R.id.forecast_temperature;
      TextView forecastTemperature = ViewBindings.findChildViewById(rootView, id);
      if (forecastTemperature == null) {
        break missingId;
      }

      id = R.id.forecast_time;
      TextView forecastTime = ViewBindings.findChildViewById(rootView, id);
      if (forecastTime == null) {
        break missingId;
      }

      id = R.id.forecast_wind;
      TextView forecastWind = ViewBindings.findChildViewById(rootView, id);
      if (forecastWind == null) {
        break missingId;
      }

      id = R.id.forecast_wind_direction;
      TextView forecastWindDirection = ViewBindings.findChildViewById(rootView, id);
      if (forecastWindDirection == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // Five TextView arguments sit next to each other, so their order must match the constructor
      // exactly; swapping two would compile and show values in the wrong places.
      return new LandForecastItemBinding((ConstraintLayout) rootView, forecastIcon,
          forecastPrecipitationChance, forecastTemperature, forecastTime, forecastWind,
          forecastWindDirection, guideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
