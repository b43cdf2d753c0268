/*
 * Declares the Dagger-Android injector for SyncAndroidService, with a nested Builder as its
 * factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import sync.SyncAndroidService;

public interface SyncAndroidServiceInjector extends AndroidInjector<SyncAndroidService> {
    interface Builder extends AndroidInjector.Factory<SyncAndroidService> {}

}
