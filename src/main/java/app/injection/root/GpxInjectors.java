package app.injection.root;

import app.gpx.injection.GpxImportTrampolineInjector;
import app.injection.GpxImportTrampolineActivitySubcomponent;
import collection.database.CollectionDatabaseAccessors;
import ui.gpx.GpxImportTrampolineActivity;

/**
 * Registers the injectors of the on-demand GPX module, whose classes are in this build: its import screen gets the
 * library's stores, in which it saves the imported collection.
 */
final class GpxInjectors {
  private GpxInjectors() {
  }

  static void register(ExploreAppComponent component, AppBindings app) {
    GpxImportTrampolineActivitySubcomponent.Builder importScreen =
        instance -> (GpxImportTrampolineActivitySubcomponent) activity -> {
          GpxImportTrampolineInjector.injectTokenRetriever(activity, app.account.exploreAccessTokenRetriever.get());
          activity.libraryDao = app.databases.libraryDao.get();
          activity.collectionRepository =
              CollectionDatabaseAccessors.getTransactionDao(app.databases.collectionDatabase.get());
          activity.transactionStore = app.databases.transactionValueStore.get();
          activity.lineDataStore = app.databases.lineDataStore.get();
        };
    component.bindInjector(GpxImportTrampolineActivity.class, importScreen);
  }
}
