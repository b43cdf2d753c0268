/*
 * Declares the Dagger-Android injector for MapEngineService, with a nested Builder as its factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import map.MapEngineService;

public interface MapEngineServiceInjector extends AndroidInjector<MapEngineService> {
    interface Builder extends AndroidInjector.Factory<MapEngineService> {
    }
}
