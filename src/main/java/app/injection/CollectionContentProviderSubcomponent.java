/*
 * Member injector for CollectionContentProvider, with a Builder that creates the injector for a
 * given provider instance.
 */
package app.injection;

import com.garmin.explore.contentprovider.collection.CollectionContentProvider;
import dagger.android.AndroidInjector;

public interface CollectionContentProviderSubcomponent extends AndroidInjector<CollectionContentProvider> {
  interface Builder extends AndroidInjector.Factory<CollectionContentProvider> {}
}
