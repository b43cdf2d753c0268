/*
 * Declares the Dagger Android injector for MapSettingsFragment and a nested factory type that
 * creates it.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.map.mapsettings.MapSettingsFragment;

public interface MapSettingsFragmentSubcomponent extends AndroidInjector<MapSettingsFragment> {

    public interface MapSettingsFragmentSubcomponentBuilder extends AndroidInjector.Factory<MapSettingsFragment> {
    }
}
