/*
 * Dagger-android injector for MainActivity; the nested Builder creates it from the activity.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.MainActivity;

public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {

    public interface Builder extends AndroidInjector.Factory<MainActivity> {

    }
}
