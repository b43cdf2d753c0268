/*
 * Declares the Dagger-Android injector for DevicesProvider, with a nested Builder as its factory.
 */
package app.injection;

import contentprovider.DevicesProvider;
import dagger.android.AndroidInjector;

public interface DevicesProviderInjector extends AndroidInjector<DevicesProvider> {
    interface Builder extends AndroidInjector.Factory<DevicesProvider> {
    }

}
