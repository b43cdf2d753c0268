/*
 * Declares the Dagger-Android injector for SyncSchedulerAndroidService, with a nested Builder as
 * its factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import sync.SyncSchedulerAndroidService;

public interface SyncSchedulerServiceInjector extends AndroidInjector<SyncSchedulerAndroidService> {
    interface Builder extends AndroidInjector.Factory<SyncSchedulerAndroidService> {}

}
