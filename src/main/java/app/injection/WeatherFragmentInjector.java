/*
 * Declares the Dagger-Android injector for WeatherFragment, with a nested Builder as its factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.devices.weather.WeatherFragment;

public interface WeatherFragmentInjector extends AndroidInjector<WeatherFragment> {
    interface Builder extends AndroidInjector.Factory<WeatherFragment> {
    }
}
