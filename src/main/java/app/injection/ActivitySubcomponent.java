/*
 * Declares the Dagger Android injector for ActivityHost and a nested factory type that creates it.
 */
package app.injection;

import dagger.android.AndroidInjector;
import host.ActivityHost;

public interface ActivitySubcomponent extends AndroidInjector<ActivityHost> {

    public interface ActivitySubcomponentBuilder extends AndroidInjector.Factory<ActivityHost> {
    }
}
