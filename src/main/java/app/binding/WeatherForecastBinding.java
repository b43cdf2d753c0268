/*
 * Wraps an already inflated weather forecast panel rooted in a ConstraintLayout. It pairs four
 * text values with their icons (current, visibility, wave, wind) and exposes four Guideline
 * children. Only bind is provided: it searches twelve child ids, each text before its icon and the
 * guidelines last, and builds the binding only when all are present. Any absent id stops the
 * search and produces a NullPointerException carrying that id's resource name.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

public final class WeatherForecastBinding implements ViewBinding {
  public final ConstraintLayout rootView;

  /**
   * Text and icon fields come in pairs sharing a prefix, for example forecast_wind with
   * forecast_wind_icon, and bind requires both halves of every pair.
   */
  public final TextView forecastCurrent;

  public final AppCompatImageView forecastCurrentIcon;

  public final TextView forecastVisibility;

  public final AppCompatImageView forecastVisibilityIcon;

  public final TextView forecastWave;

  public final AppCompatImageView forecastWaveIcon;

  public final TextView forecastWind;

  public final AppCompatImageView forecastWindIcon;

  /**
   * Guidelines are ConstraintLayout helpers used as constraint anchors, yet bind still treats each
   * as required, so removing one from the layout makes every bind fail.
   */
  public final Guideline guideline1;

  public final Guideline guideline2;

  public final Guideline guideline3;

  public final Guideline guideline4;

  public WeatherForecastBinding(ConstraintLayout rootView, TextView forecastCurrent,
      AppCompatImageView forecastCurrentIcon, TextView forecastVisibility,
      AppCompatImageView forecastVisibilityIcon, TextView forecastWave,
      AppCompatImageView forecastWaveIcon, TextView forecastWind,
      AppCompatImageView forecastWindIcon, Guideline guideline1, Guideline guideline2,
      Guideline guideline3, Guideline guideline4) {
    this.rootView = rootView;
    this.forecastCurrent = forecastCurrent;
    this.forecastCurrentIcon = forecastCurrentIcon;
    this.forecastVisibility = forecastVisibility;
    this.forecastVisibilityIcon = forecastVisibilityIcon;
    this.forecastWave = forecastWave;
    this.forecastWaveIcon = forecastWaveIcon;
    this.forecastWind = forecastWind;
    this.forecastWindIcon = forecastWindIcon;
    this.guideline1 = guideline1;
    this.guideline2 = guideline2;
    this.guideline3 = guideline3;
    this.guideline4 = guideline4;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The search runs forecast_current, forecast_current_icon, forecast_visibility,
   * forecast_visibility_icon, forecast_wave, forecast_wave_icon, forecast_wind,
   * forecast_wind_icon, then guideline1 to guideline4. Only the first gap is reported: if
   * guideline2 and forecast_wave_icon are both missing, the message names forecast_wave_icon
   * because it comes earlier.
   */
  public static WeatherForecastBinding bind(View rootView) {
    // Leaving the block early means the view with the current id was not found.
    int id;
    missingId: {
      id = R.id.forecast_current;
      TextView forecastCurrent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (forecastCurrent == null) {
        break missingId;
      }

      id = R.id.forecast_current_icon;
      AppCompatImageView forecastCurrentIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (forecastCurrentIcon == null) {
        break missingId;
      }

      id = R.id.forecast_visibility;
      TextView forecastVisibility = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (forecastVisibility == null) {
        break missingId;
      }

      id = R.id.forecast_visibility_icon;
      AppCompatImageView forecastVisibilityIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (forecastVisibilityIcon == null) {
        break missingId;
      }

      id = R.id.forecast_wave;
      TextView forecastWave = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (forecastWave == null) {
        break missingId;
      }

      id = R.id.forecast_wave_icon;
      AppCompatImageView forecastWaveIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (forecastWaveIcon == null) {
        break missingId;
      }

      id = R.id.forecast_wind;
      TextView forecastWind = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (forecastWind == null) {
        break missingId;
      }

      id = R.id.forecast_wind_icon;
      AppCompatImageView forecastWindIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (forecastWindIcon == null) {
        break missingId;
      }

      // The guideline lookups run only after all eight forecast views succeed, so a guideline
      // error implies the text and icon views are all present.
      id = R.id.guideline1;
      Guideline guideline1 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline1 == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.guideline3;
      Guideline guideline3 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline3 == null) {
        break missingId;
      }

      id = R.id.guideline4;
      Guideline guideline4 = (Guideline) ViewBindings.findChildViewById(rootView, id);
      if (guideline4 == null) {
        break missingId;
      }

      // The root cast to ConstraintLayout happens last, so a wrong root type surfaces as
      // ClassCastException only after all twelve children were found.
      return new WeatherForecastBinding((ConstraintLayout) rootView, forecastCurrent,
          forecastCurrentIcon, forecastVisibility, forecastVisibilityIcon, forecastWave,
          forecastWaveIcon, forecastWind, forecastWindIcon, guideline1, guideline2, guideline3,
          guideline4);
    }
    // Reached only through break, with id still set to the failed lookup. getResourceName converts
    // it into a readable name; for guideline3, for example, the name ends in id/guideline3.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

}
