/*
 * Registers two injectors in the component's map of injector factories: one for the GPX import
 * activity and one for the fragment that repositions an imported collection. Each builder ignores
 * its instance argument and returns a lambda that assigns the screen's fields from the app's
 * bindings at injection time, so nothing is fetched at registration.
 */
package app.injection.root;

import app.details.MapInsets;
import app.dialog.CollectionNameResolver;
import app.gpx.injection.GpxImportTrampolineInjector;
import app.injection.ChinaRepositionGpxFragmentSubcomponent;
import app.injection.GpxImportTrampolineActivitySubcomponent;
import app.map.support.ChinaRepositionGpxFactory;
import app.map.support.MapViewConfigurationFactory;
import collection.database.CollectionDatabaseAccessors;
import library.LibraryLineMapper;
import ui.china.ChinaRepositionGpxFragment;
import ui.china.ChinaRepositionUtils;
import ui.gpx.GpxImportTrampolineActivity;
import ui.stringformat.CollectionFormatter;

/**
 * Registers the injectors of the on-demand GPX module, whose classes are in this build: its import screen gets the
 * library's stores, in which it saves the imported collection.
 */
final class GpxInjectors {
  /**
   * Not instantiable; register is the entry point.
   */
  private GpxInjectors() {
  }

  /**
   * bindInjector puts into a map keyed by class, so registering a class again replaces its earlier
   * injector.
   */
  static void register(ExploreAppComponent component, AppBindings app) {
    GpxImportTrampolineActivitySubcomponent.Builder importScreen =
        instance -> (GpxImportTrampolineActivitySubcomponent) activity -> {
          // The token retriever is set through the injector helper instead of a direct field
          // write.
          GpxImportTrampolineInjector.injectTokenRetriever(activity, app.account.exploreAccessTokenRetriever.get());
          activity.libraryDao = app.databases.libraryDao.get();
          // The activity's collection repository is the transaction DAO taken from the collection
          // database.
          activity.collectionRepository =
              CollectionDatabaseAccessors.getTransactionDao(app.databases.collectionDatabase.get());
          activity.transactionStore = app.databases.transactionValueStore.get();
          activity.lineDataStore = app.databases.lineDataStore.get();
        };
    component.bindInjector(GpxImportTrampolineActivity.class, importScreen);

    // In China map mode, the imported collection's reposition screen: its own map with the collection alone on it;
    // switching the coordinate system rewrites the collection's items in the library.
    ChinaRepositionGpxFragmentSubcomponent.ChinaRepositionGpxFragmentSubcomponentBuilder reposition =
        instance -> (ChinaRepositionGpxFragmentSubcomponent) fragment -> {
          // A new MapScreenBindings is made on each injection, with a view configuration built
          // from this fragment, so every reposition screen gets its own map objects rather than
          // sharing another screen's.
          MapScreenBindings map = new MapScreenBindings(
              app, MapViewConfigurationFactory.provideInstance(ChinaRepositionGpxFactory.provideInstance(fragment)));
          // One formatter serves both the collection name resolver and the fragment's own field.
          CollectionFormatter collectionFormatter = new CollectionFormatter(app.resources.get());
          fragment.lineDataStore = app.databases.lineDataStore.get();
          fragment.lineConverter = new LibraryLineMapper();
          fragment.mapLines = map.mapLines.get();
          fragment.mapWaypoints = map.mapWaypoints.get();
          fragment.collectionDao = app.databases.libraryDao.get();
          fragment.repositionUtils = new ChinaRepositionUtils(
              app.databases.collectionDatabase.get(),
              app.databases.libraryDao.get(),
              app.databases.transactionValueStore.get(),
              app.databases.lineDataStore.get());
          fragment.mapProjection = new MapInsets(app.resources.get());
          fragment.scheduler = new CollectionNameResolver(app.databases.libraryDao.get(), collectionFormatter);
          fragment.collectionFormatter = collectionFormatter;
          fragment.mapLayerFactory = map.mapHostObserverFactory.get();
          fragment.mapStateProvider = app.maps.regionSettings.get();
          fragment.mapViewModel = map.mapStateStore.get();
          fragment.annotationController = map.annotationController.get();
          fragment.mapLineObserver = map.mapLineObserver.get();
          fragment.annotationObserver = map.mapAnnotationObserver.get();
        };
    component.bindInjector(ChinaRepositionGpxFragment.class, reposition);
  }
}
