/*
 * Binds the forecast detail screen: a ConstraintLayout root with two RecyclerViews, two animated
 * image views, several text labels, a divider, a Barrier and an update button. Every reference is
 * required. bind is the only factory, so the view tree must be created elsewhere. bind fetches the
 * fourteen children in field order and stores each one's ID in id before checking it. On the first
 * null it leaves the labeled block and throws a NullPointerException carrying that view's resource
 * name. The constructor runs only once all lookups succeed, so no binding is ever partially
 * filled.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

import ui.util.AnimateChangeImageView;

public final class ForecastDetailBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView dailySummaries;

  @NonNull
  public final AnimateChangeImageView forecastDetailBackground;

  @NonNull
  public final TextView forecastDetailCondition;

  @NonNull
  public final TextView forecastDetailFeelings;

  @NonNull
  public final AnimateChangeImageView forecastDetailImage;

  @NonNull
  public final TextView forecastDetailTemperature;

  @NonNull
  public final TextView forecastDetailTemperatureSecondary;

  @NonNull
  public final TextView forecastDetailTime;

  @NonNull
  public final TextView forecastLastUpdated;

  /**
   * Declared as a plain View, so any view class under this ID satisfies the lookup without a
   * ClassCastException.
   */
  @NonNull
  public final View forecastTemperatureDivider;

  @NonNull
  public final RecyclerView landForecast;

  @NonNull
  public final TextView noHourlyForecastText;

  /**
   * A Barrier is a ConstraintLayout helper. It still has to exist under its ID for binding to
   * succeed, even though callers rarely touch it.
   */
  @NonNull
  public final Barrier topContentBarrier;

  @NonNull
  public final Button updateForecastButton;

  public ForecastDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView dailySummaries,
      @NonNull AnimateChangeImageView forecastDetailBackground,
      @NonNull TextView forecastDetailCondition, @NonNull TextView forecastDetailFeelings,
      @NonNull AnimateChangeImageView forecastDetailImage,
      @NonNull TextView forecastDetailTemperature,
      @NonNull TextView forecastDetailTemperatureSecondary, @NonNull TextView forecastDetailTime,
      @NonNull TextView forecastLastUpdated, @NonNull View forecastTemperatureDivider,
      @NonNull RecyclerView landForecast, @NonNull TextView noHourlyForecastText,
      @NonNull Barrier topContentBarrier, @NonNull Button updateForecastButton) {
    this.rootView = rootView;
    this.dailySummaries = dailySummaries;
    this.forecastDetailBackground = forecastDetailBackground;
    this.forecastDetailCondition = forecastDetailCondition;
    this.forecastDetailFeelings = forecastDetailFeelings;
    this.forecastDetailImage = forecastDetailImage;
    this.forecastDetailTemperature = forecastDetailTemperature;
    this.forecastDetailTemperatureSecondary = forecastDetailTemperatureSecondary;
    this.forecastDetailTime = forecastDetailTime;
    this.forecastLastUpdated = forecastLastUpdated;
    this.forecastTemperatureDivider = forecastTemperatureDivider;
    this.landForecast = landForecast;
    this.noHourlyForecastText = noHourlyForecastText;
    this.topContentBarrier = topContentBarrier;
    this.updateForecastButton = updateForecastButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForecastDetailBinding bind(@NonNull View rootView) {
    // id is overwritten before every lookup. For example, if forecast_detail_time is missing, the
    // first seven lookups succeed, the eighth breaks, and the exception message names
    // forecast_detail_time.
    int id;
    missingId: {
      id = R.id.daily_summaries;
      RecyclerView dailySummaries = ViewBindings.findChildViewById(rootView, id);
      if (dailySummaries == null) {
        break missingId;
      }

      id = R.id.forecast_detail_background;
      // findChildViewById is generic, so this assignment casts the found view to the declared
      // type. A view of another class under this ID throws ClassCastException instead of taking
      // the missing-ID path.
      AnimateChangeImageView forecastDetailBackground = ViewBindings.findChildViewById(rootView, id);
      if (forecastDetailBackground == null) {
        break missingId;
      }

      id = R.id.forecast_detail_condition;
      TextView forecastDetailCondition = ViewBindings.findChildViewById(rootView, id);
      if (forecastDetailCondition == null) {
        break missingId;
      }

      id = R.id.forecast_detail_feelings;
      TextView forecastDetailFeelings = ViewBindings.findChildViewById(rootView, id);
      if (forecastDetailFeelings == null) {
        break missingId;
      }

      id = R.id.forecast_detail_image;
      AnimateChangeImageView forecastDetailImage = ViewBindings.findChildViewById(rootView, id);
      if (forecastDetailImage == null) {
        break missingId;
      }

      id = R.id.forecast_detail_temperature;
      TextView forecastDetailTemperature = ViewBindings.findChildViewById(rootView, id);
      if (forecastDetailTemperature == null) {
        break missingId;
      }

      id = R.id.forecast_detail_temperature_secondary;
      TextView forecastDetailTemperatureSecondary = ViewBindings.findChildViewById(rootView, id);
      if (forecastDetailTemperatureSecondary == null) {
        break missingId;
      }

      id = R.id.forecast_detail_time;
      TextView forecastDetailTime = ViewBindings.findChildViewById(rootView, id);
      if (forecastDetailTime == null) {
        break missingId;
      }

      id = R.id.forecast_last_updated;
      TextView forecastLastUpdated = ViewBindings.findChildViewById(rootView, id);
      if (forecastLastUpdated == null) {
        break missingId;
      }

      id = R.id.forecast_temperature_divider;
      View forecastTemperatureDivider = ViewBindings.findChildViewById(rootView, id);
      if (forecastTemperatureDivider == null) {
        break missingId;
      }

      id = R.id.land_forecast;
      RecyclerView landForecast = ViewBindings.findChildViewById(rootView, id);
      if (landForecast == null) {
        break missingId;
      }

      id = R.id.no_hourly_forecast_text;
      TextView noHourlyForecastText = ViewBindings.findChildViewById(rootView, id);
      if (noHourlyForecastText == null) {
        break missingId;
      }

      id = R.id.top_content_barrier;
      Barrier topContentBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topContentBarrier == null) {
        break missingId;
      }

      id = R.id.update_forecast_button;
      Button updateForecastButton = ViewBindings.findChildViewById(rootView, id);
      if (updateForecastButton == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order. Many of the values are
      // TextViews, so a swap would still compile and would silently bind the wrong labels.
      return new ForecastDetailBinding((ConstraintLayout) rootView, dailySummaries,
          forecastDetailBackground, forecastDetailCondition, forecastDetailFeelings,
          forecastDetailImage, forecastDetailTemperature, forecastDetailTemperatureSecondary,
          forecastDetailTime, forecastLastUpdated, forecastTemperatureDivider, landForecast,
          noHourlyForecastText, topContentBarrier, updateForecastButton);
    }
    // Only the break statements reach this point, each one right after a null lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
