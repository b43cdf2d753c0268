/*
 * Declares the dagger-android injector for LineDisplaySettingsFragment; the nested Builder creates
 * it from the instance being injected.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.map.mapsettings.linefilters.LineDisplaySettingsFragment;

public interface LineDisplaySettingsFragmentSubcomponent extends AndroidInjector<LineDisplaySettingsFragment> {

    public interface Builder extends AndroidInjector.Factory<LineDisplaySettingsFragment> {
    }
}
