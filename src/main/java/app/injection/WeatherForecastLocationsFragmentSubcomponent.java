/*
 * Member injector for WeatherForecastLocationsFragment, with a Builder that creates the injector
 * for one fragment instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.devices.weather.WeatherForecastLocationsFragment;

public interface WeatherForecastLocationsFragmentSubcomponent extends AndroidInjector<WeatherForecastLocationsFragment> {
  interface Builder extends AndroidInjector.Factory<WeatherForecastLocationsFragment> {}
}
