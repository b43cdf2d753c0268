/*
 * Member injector for WeatherForecastRequestCartFragment, with a Builder that creates the injector
 * for one fragment instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.devices.weather.WeatherForecastRequestCartFragment;

public interface WeatherForecastRequestCartFragmentSubcomponent extends AndroidInjector<WeatherForecastRequestCartFragment> {
  interface Builder extends AndroidInjector.Factory<WeatherForecastRequestCartFragment> {}
}
