/*
 * Declares the Dagger-Android injector for the second devices provider class imported from
 * contentprovider, with a nested Builder factory.
 */
package app.injection;

import contentprovider.DevicesProviderGarminSDK;
import dagger.android.AndroidInjector;

public interface DevicesProviderGarminSdkInjector extends AndroidInjector<DevicesProviderGarminSDK> {
    interface Builder extends AndroidInjector.Factory<DevicesProviderGarminSDK> {
    }

}
