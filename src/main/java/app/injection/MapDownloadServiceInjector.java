/*
 * Declares the Dagger-Android injector for MapDownloadService, with a nested Builder as its
 * factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import map.download.MapDownloadService;

public interface MapDownloadServiceInjector extends AndroidInjector<MapDownloadService> {
    interface Builder extends AndroidInjector.Factory<MapDownloadService> {
    }
}
