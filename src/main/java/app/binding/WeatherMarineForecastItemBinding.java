/*
 * Binds one row of the weather_marine_forecast_item layout: eleven text views for time, wind,
 * gust, wave, current and visibility values and a gust label, plus four Guideline views, all under
 * a ConstraintLayout root. inflate creates the row and hands it to bind. bind resolves all fifteen
 * children in a fixed order, then either returns a binding holding every one or throws naming the
 * first id it cannot find.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

@SuppressWarnings("OverlyCoupledMethod")
public final class WeatherMarineForecastItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView forecastCurrentDirection;

  @NonNull
  public final TextView forecastCurrentSpeed;

  @NonNull
  public final TextView forecastGustSpeed;

  /**
   * A separate TextView from forecastGustSpeed, so the label and its value can be set or hidden
   * independently.
   */
  @NonNull
  public final TextView forecastGustSpeedLabel;

  @NonNull
  public final TextView forecastTime;

  @NonNull
  public final TextView forecastVisibility;

  @NonNull
  public final TextView forecastWaveDirection;

  @NonNull
  public final TextView forecastWaveHeight;

  @NonNull
  public final TextView forecastWavePeriod;

  @NonNull
  public final TextView forecastWindDirection;

  @NonNull
  public final TextView forecastWindSpeed;

  /**
   * The four Guideline fields are required just like the text views. A row without any one of them
   * makes bind throw, even though guidelines draw nothing.
   */
  @NonNull
  public final Guideline guideline1;

  @NonNull
  public final Guideline guideline2;

  @NonNull
  public final Guideline guideline3;

  @NonNull
  public final Guideline guideline4;

  /**
   * Takes the root and fifteen children in field order. Nothing is validated, so a direct caller
   * must supply non-null views itself.
   */
  public WeatherMarineForecastItemBinding(@NonNull ConstraintLayout root,
      @NonNull TextView forecastCurrentDirection, @NonNull TextView forecastCurrentSpeed,
      @NonNull TextView forecastGustSpeed, @NonNull TextView forecastGustSpeedLabel,
      @NonNull TextView forecastTime, @NonNull TextView forecastVisibility,
      @NonNull TextView forecastWaveDirection, @NonNull TextView forecastWaveHeight,
      @NonNull TextView forecastWavePeriod, @NonNull TextView forecastWindDirection,
      @NonNull TextView forecastWindSpeed, @NonNull Guideline guideline1,
      @NonNull Guideline guideline2, @NonNull Guideline guideline3, @NonNull Guideline guideline4) {
    this.root = root;
    this.forecastCurrentDirection = forecastCurrentDirection;
    this.forecastCurrentSpeed = forecastCurrentSpeed;
    this.forecastGustSpeed = forecastGustSpeed;
    this.forecastGustSpeedLabel = forecastGustSpeedLabel;
    this.forecastTime = forecastTime;
    this.forecastVisibility = forecastVisibility;
    this.forecastWaveDirection = forecastWaveDirection;
    this.forecastWaveHeight = forecastWaveHeight;
    this.forecastWavePeriod = forecastWavePeriod;
    this.forecastWindDirection = forecastWindDirection;
    this.forecastWindSpeed = forecastWindSpeed;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the row's root layout, which holds all fifteen bound children.
    return root;
  }

  @NonNull
  public static WeatherMarineForecastItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required child that is missing.
    int id;
    missingId: {
      id = R.id.forecast_current_direction;
      // Lookups follow field order, and each assignment to id comes before its lookup, so a break
      // reports exactly that id.
      TextView forecastCurrentDirection = ViewBindings.findChildViewById(rootView, id);
      if (forecastCurrentDirection == null) {
        break missingId;
      }

      id = R.id.forecast_current_speed;
      TextView forecastCurrentSpeed = ViewBindings.findChildViewById(rootView, id);
      if (forecastCurrentSpeed == null) {
        break missingId;
      }

      id = R.id.forecast_gust_speed;
      TextView forecastGustSpeed = ViewBindings.findChildViewById(rootView, id);
      if (forecastGustSpeed == null) {
        break missingId;
      }

      id = R.id.forecast_gust_speed_label;
      TextView forecastGustSpeedLabel = ViewBindings.findChildViewById(rootView, id);
      if (forecastGustSpeedLabel == null) {
        break missingId;
      }

      id = R.id.forecast_time;
      TextView forecastTime = ViewBindings.findChildViewById(rootView, id);
      if (forecastTime == null) {
        break missingId;
      }

      id = R.id.forecast_visibility;
      TextView forecastVisibility = ViewBindings.findChildViewById(rootView, id);
      if (forecastVisibility == null) {
        break missingId;
      }

      id = R.id.forecast_wave_direction;
      TextView forecastWaveDirection = ViewBindings.findChildViewById(rootView, id);
      if (forecastWaveDirection == null) {
        break missingId;
      }

      id = R.id.forecast_wave_height;
      TextView forecastWaveHeight = ViewBindings.findChildViewById(rootView, id);
      if (forecastWaveHeight == null) {
        break missingId;
      }

      id = R.id.forecast_wave_period;
      TextView forecastWavePeriod = ViewBindings.findChildViewById(rootView, id);
      if (forecastWavePeriod == null) {
        break missingId;
      }

      id = R.id.forecast_wind_direction;
      TextView forecastWindDirection = ViewBindings.findChildViewById(rootView, id);
      if (forecastWindDirection == null) {
        break missingId;
      }

      id = R.id.forecast_wind_speed;
      TextView forecastWindSpeed = ViewBindings.findChildViewById(rootView, id);
      if (forecastWindSpeed == null) {
        break missingId;
      }

      // A ConstraintLayout Guideline is a child View with its own id, so findChildViewById finds
      // it like any other view.
      id = R.id.guideline1;
      Guideline guideline1 = ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      // The cast comes after all fifteen lookups. A row whose root is not a ConstraintLayout but
      // has every child fails here with ClassCastException.
      return new WeatherMarineForecastItemBinding((ConstraintLayout) rootView,
          forecastCurrentDirection, forecastCurrentSpeed, forecastGustSpeed, forecastGustSpeedLabel,
          forecastTime, forecastVisibility, forecastWaveDirection, forecastWaveHeight,
          forecastWavePeriod, forecastWindDirection, forecastWindSpeed, guideline1, guideline2,
          guideline3, guideline4);
    }
    // If forecast_wave_height and guideline2 are both absent, id still holds
    // R.id.forecast_wave_height, because the break happens there, and the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  public static WeatherMarineForecastItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached using parent's layout params, then attached only when attachToParent is
    // true. That call requires parent to be non-null.
    View root = inflater.inflate(R.layout.weather_marine_forecast_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }
}
