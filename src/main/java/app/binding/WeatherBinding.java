/*
 * Binds the weather screen, a ConstraintLayout root holding a toolbar, an extra toolbar
 * LinearLayout, refresh and settings buttons, a forecast button, loading indicators, a placeholder
 * image and three ErrorBannerCard banners. It also holds two nested sections bound by
 * ForecastDetailBinding and MarineDetailBinding. bind looks up fifteen children by id, building
 * each nested binding as soon as its root is found, and throws a NullPointerException naming the
 * first missing id. A failure inside a nested bind passes out unchanged instead. No inflate
 * exists, so the caller passes in an existing root.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.garmin.android.apps.explore.R;

import ui.util.ErrorBannerCard;

public final class WeatherBinding implements ViewBinding {
  /**
   * Named root, not rootView as in the other bindings; getRoot returns it, and bind fills it with
   * the view it was passed.
   */
  @NonNull
  public final ConstraintLayout root;

  /**
   * The field is forecastButton but its id is get_forecast_button, and several fields below also
   * drop the weather_ prefix of their ids. To find a view in the layout, search by id rather than
   * by field name.
   */
  @NonNull
  public final Button forecastButton;

  /**
   * A nested binding for the land section, so its children are reached through this object rather
   * than as fields of WeatherBinding.
   */
  @NonNull
  public final ForecastDetailBinding landSection;

  @NonNull
  public final MarineDetailBinding marineSection;

  @NonNull
  public final AppCompatImageView noWeatherPlaceholder;

  @NonNull
  public final ProgressBar progress;

  /**
   * ErrorBannerCard is a custom view type; three such banners, basic, marine and premium, are
   * looked up under separate ids.
   */
  @NonNull
  public final ErrorBannerCard basicErrorBanner;

  @NonNull
  public final LinearLayout extraToolbar;

  @NonNull
  public final TextView forecastLocationDistance;

  @NonNull
  public final AppCompatImageView loadingAnimation;

  @NonNull
  public final TextView loadingLabel;

  @NonNull
  public final ErrorBannerCard marineErrorBanner;

  @NonNull
  public final ErrorBannerCard premiumErrorBanner;

  @NonNull
  public final AppCompatImageButton refreshButton;

  @NonNull
  public final AppCompatImageButton settingsButton;

  @NonNull
  public final Toolbar toolbar;

  public WeatherBinding(@NonNull ConstraintLayout root, @NonNull Button forecastButton,
      @NonNull ForecastDetailBinding landSection, @NonNull MarineDetailBinding marineSection,
      @NonNull AppCompatImageView noWeatherPlaceholder, @NonNull ProgressBar progress,
      @NonNull ErrorBannerCard basicErrorBanner, @NonNull LinearLayout extraToolbar,
      @NonNull TextView forecastLocationDistance, @NonNull AppCompatImageView loadingAnimation,
      @NonNull TextView loadingLabel, @NonNull ErrorBannerCard marineErrorBanner,
      @NonNull ErrorBannerCard premiumErrorBanner, @NonNull AppCompatImageButton refreshButton,
      @NonNull AppCompatImageButton settingsButton, @NonNull Toolbar toolbar) {
    this.root = root;
    this.forecastButton = forecastButton;
    this.landSection = landSection;
    this.marineSection = marineSection;
    this.noWeatherPlaceholder = noWeatherPlaceholder;
    this.progress = progress;
    this.basicErrorBanner = basicErrorBanner;
    this.extraToolbar = extraToolbar;
    this.forecastLocationDistance = forecastLocationDistance;
    this.loadingAnimation = loadingAnimation;
    this.loadingLabel = loadingLabel;
    this.marineErrorBanner = marineErrorBanner;
    this.premiumErrorBanner = premiumErrorBanner;
    this.refreshButton = refreshButton;
    this.settingsButton = settingsButton;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static WeatherBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Order decides which failure surfaces first. The ids run alphabetically from
    // get_forecast_button to weather_toolbar, so a fault inside the land section is reported
    // before a missing progress bar, for example.
    missingId: {
      id = R.id.get_forecast_button;
      Button forecastButton = ViewBindings.findChildViewById(rootView, id);
      if (forecastButton == null) {
        break missingId;
      }

      id = R.id.land_section;
      // Kept as a plain View: only its presence is checked here, and ForecastDetailBinding.bind
      // below resolves its children.
      View landSection = ViewBindings.findChildViewById(rootView, id);
      if (landSection == null) {
        break missingId;
      }
      // If the land section lacks a child, the nested bind's own exception leaves this method at
      // once, so later ids such as marine_section are never checked.
      ForecastDetailBinding binding_landSection = ForecastDetailBinding.bind(landSection);

      id = R.id.marine_section;
      View marineSection = ViewBindings.findChildViewById(rootView, id);
      if (marineSection == null) {
        break missingId;
      }
      // Built right after its root is found, before the remaining top-level views are looked up.
      MarineDetailBinding binding_marineSection = MarineDetailBinding.bind(marineSection);

      id = R.id.no_weather_placeholder;
      AppCompatImageView noWeatherPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (noWeatherPlaceholder == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.weather_basic_error_banner;
      ErrorBannerCard basicErrorBanner = ViewBindings.findChildViewById(rootView, id);
      if (basicErrorBanner == null) {
        break missingId;
      }

      id = R.id.weather_extra_toolbar;
      LinearLayout extraToolbar = ViewBindings.findChildViewById(rootView, id);
      if (extraToolbar == null) {
        break missingId;
      }

      id = R.id.weather_forecast_location_distance;
      TextView forecastLocationDistance = ViewBindings.findChildViewById(rootView, id);
      if (forecastLocationDistance == null) {
        break missingId;
      }

      id = R.id.weather_loading_animation;
      AppCompatImageView loadingAnimation = ViewBindings.findChildViewById(rootView, id);
      if (loadingAnimation == null) {
        break missingId;
      }

      id = R.id.weather_loading_label;
      TextView loadingLabel = ViewBindings.findChildViewById(rootView, id);
      if (loadingLabel == null) {
        break missingId;
      }

      id = R.id.weather_marine_error_banner;
      ErrorBannerCard marineErrorBanner = ViewBindings.findChildViewById(rootView, id);
      if (marineErrorBanner == null) {
        break missingId;
      }

      id = R.id.weather_premium_error_banner;
      ErrorBannerCard premiumErrorBanner = ViewBindings.findChildViewById(rootView, id);
      if (premiumErrorBanner == null) {
        break missingId;
      }

      id = R.id.weather_refresh_button;
      AppCompatImageButton refreshButton = ViewBindings.findChildViewById(rootView, id);
      if (refreshButton == null) {
        break missingId;
      }

      id = R.id.weather_settings_button;
      AppCompatImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.weather_toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // There are sixteen arguments, and several share a type: three ErrorBannerCard, two
      // AppCompatImageButton, two AppCompatImageView and two TextView. Their order must match the
      // constructor exactly, or the wrong views get bound without any compile error.
      return new WeatherBinding((ConstraintLayout) rootView, forecastButton, binding_landSection,
          binding_marineSection, noWeatherPlaceholder, progress, basicErrorBanner, extraToolbar,
          forecastLocationDistance, loadingAnimation, loadingLabel, marineErrorBanner,
          premiumErrorBanner, refreshButton, settingsButton, toolbar);
    }
    // Reached only through a break, with id still holding the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
