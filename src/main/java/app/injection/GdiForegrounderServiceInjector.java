/*
 * Declares the Dagger-Android injector for GdiForegrounderService, with a nested Builder as its
 * factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import devices.gdi.GdiForegrounderService;

public interface GdiForegrounderServiceInjector extends AndroidInjector<GdiForegrounderService> {
    interface Builder extends AndroidInjector.Factory<GdiForegrounderService> {}

}
