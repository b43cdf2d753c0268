/*
 * Member injector for WeatherForecastRequestErrorFragment, with a Builder that creates the
 * injector for one fragment instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.devices.weather.WeatherForecastRequestErrorFragment;

public interface WeatherForecastRequestErrorFragmentSubcomponent extends AndroidInjector<WeatherForecastRequestErrorFragment> {
  interface Builder extends AndroidInjector.Factory<WeatherForecastRequestErrorFragment> {}
}
