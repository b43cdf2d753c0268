/*
 * Member injector for MapDownloadFragment; its Builder makes an injector bound to a given
 * fragment.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.map.download.MapDownloadFragment;

public interface MapDownloadFragmentSubcomponent extends AndroidInjector<MapDownloadFragment> {

    interface Builder extends AndroidInjector.Factory<MapDownloadFragment> {}
}
