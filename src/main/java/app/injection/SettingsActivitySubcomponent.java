/*
 * Dagger-android injector for SettingsActivity; the nested Builder creates the injector from the
 * activity instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.settings.SettingsActivity;

public interface SettingsActivitySubcomponent extends AndroidInjector<SettingsActivity> {

    public interface Builder extends AndroidInjector.Factory<SettingsActivity> {
    }
}
