/*
 * Binds one day-summary row rooted at a ConstraintLayout: a day label, condition and precipitation
 * icons, high and low text, an amount, a percentage, a divider and a Barrier. inflate creates the
 * row from weather_day_summary_item, and bind resolves its nine required children in declaration
 * order. bind stops at the first missing child and throws with its resource name. getRoot returns
 * the row's own root typed as ConstraintLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.garmin.android.apps.explore.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WeatherDaySummaryItemBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView dayLabel;

  @NonNull
  public final TextView daySummaryAmount;

  /**
   * Typed as AppCompatImageView while the precipitation icon is a plain ImageView; if the layout
   * tag's class stops matching, the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final AppCompatImageView daySummaryConditionIcon;

  @NonNull
  public final TextView daySummaryHigh;

  @NonNull
  public final TextView daySummaryLow;

  @NonNull
  public final ImageView daySummaryPrecipitationIcon;

  @NonNull
  public final TextView daySummaryPrecipitationPercentage;

  /**
   * Plain View with no narrower type, so only View methods are available without a cast.
   */
  @NonNull
  public final View highLowDivider;

  /**
   * A Barrier is a ConstraintLayout helper positioned from the views it references and draws
   * nothing itself, but bind still requires it.
   */
  @NonNull
  public final Barrier precipitationBarrier;

  public WeatherDaySummaryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dayLabel, @NonNull TextView daySummaryAmount,
      @NonNull AppCompatImageView daySummaryConditionIcon, @NonNull TextView daySummaryHigh,
      @NonNull TextView daySummaryLow, @NonNull ImageView daySummaryPrecipitationIcon,
      @NonNull TextView daySummaryPrecipitationPercentage, @NonNull View highLowDivider,
      @NonNull Barrier precipitationBarrier) {
    this.rootView = rootView;
    this.dayLabel = dayLabel;
    this.daySummaryAmount = daySummaryAmount;
    this.daySummaryConditionIcon = daySummaryConditionIcon;
    this.daySummaryHigh = daySummaryHigh;
    this.daySummaryLow = daySummaryLow;
    this.daySummaryPrecipitationIcon = daySummaryPrecipitationIcon;
    this.daySummaryPrecipitationPercentage = daySummaryPrecipitationPercentage;
    this.highLowDivider = highLowDivider;
    this.precipitationBarrier = precipitationBarrier;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WeatherDaySummaryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; the row is added on the next lines, and parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.weather_day_summary_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeatherDaySummaryItemBinding bind(@NonNull View view) {
    // Holds the ID being searched; after a break, getResourceName turns it into a name such as
    // package:id/day_label for the message.
    int id;
    missingId: {
      id = R.id.day_label;
      TextView dayLabel = ViewBindings.findChildViewById(view, id);
      if (dayLabel == null) {
        break missingId;
      }

      id = R.id.day_summary_amount;
      TextView daySummaryAmount = ViewBindings.findChildViewById(view, id);
      if (daySummaryAmount == null) {
        break missingId;
      }

      id = R.id.day_summary_condition_icon;
      AppCompatImageView daySummaryConditionIcon = ViewBindings.findChildViewById(view, id);
      if (daySummaryConditionIcon == null) {
        break missingId;
      }

      id = R.id.day_summary_high;
      TextView daySummaryHigh = ViewBindings.findChildViewById(view, id);
      if (daySummaryHigh == null) {
        break missingId;
      }

      id = R.id.day_summary_low;
      TextView daySummaryLow = ViewBindings.findChildViewById(view, id);
      if (daySummaryLow == null) {
        break missingId;
      }

      id = R.id.day_summary_precipitation_icon;
      ImageView daySummaryPrecipitationIcon = ViewBindings.findChildViewById(view, id);
      if (daySummaryPrecipitationIcon == null) {
        break missingId;
      }

      id = R.id.day_summary_precipitation_percentage;
      TextView daySummaryPrecipitationPercentage = ViewBindings.findChildViewById(view, id);
      if (daySummaryPrecipitationPercentage == null) {
        break missingId;
      }

      id = R.id.high_low_divider;
      View highLowDivider = ViewBindings.findChildViewById(view, id);
      if (highLowDivider == null) {
        break missingId;
      }

      id = R.id.precipitation_barrier;
      // This is the last lookup, so a missing Barrier throws only after the eight views before it
      // have been found.
      Barrier precipitationBarrier = ViewBindings.findChildViewById(view, id);
      if (precipitationBarrier == null) {
        break missingId;
      }

      // The root is cast after all lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException rather than the missing-view exception.
      return new WeatherDaySummaryItemBinding((ConstraintLayout) view, dayLabel, daySummaryAmount,
          daySummaryConditionIcon, daySummaryHigh, daySummaryLow, daySummaryPrecipitationIcon,
          daySummaryPrecipitationPercentage, highLowDivider, precipitationBarrier);
    }
    String missingId = view.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
