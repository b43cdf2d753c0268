/*
 * Registers with the component a builder for the create/edit collection fragment's injector; each
 * injection builds a fresh date formatter and rules helper and hands the same instances to both
 * the view model factory and the fragment.
 */
package app.injection.root;

import activities.ActivityStringResources;
import app.collections.nav.CreateEditCollectionViewModelFactory;
import app.injection.CreateEditCollectionFragmentInjector;
import collection.database.CollectionDatabaseAccessors;
import ui.collection.CollectionUtils;
import ui.compose.saved.collections.CreateEditCollectionFragment;
import ui.compose.util.CollectionRulesHelper;
import ui.stringformat.DateFormatter;

/**
 * Registers the injector of the create/edit collection screen (with its add-items and rules pages): its view model
 * stores collections through the app's collection database (the collection repository, the library's tags and the
 * collection rules), with the saved tab's helper, search history and sort preferences.
 */
final class CollectionEditInjectors {
  /**
   * The class only holds the static register method, so it is never instantiated.
   */
  private CollectionEditInjectors() {
  }

  static void register(ExploreAppComponent component, AppBindings app) {
    // The builder ignores its instance argument and returns an injector lambda that fills the
    // fragment's fields each time it is called.
    CreateEditCollectionFragmentInjector.Builder createEditCollection =
        instance -> (CreateEditCollectionFragmentInjector) fragment -> {
          // One formatter per injection, passed to the saved tab helper and also set on the
          // fragment, so both format with the same object.
          DateFormatter dateFormatter = new DateFormatter(app.context.get());
          // This single helper goes to the view model factory and to the fragment field below.
          CollectionRulesHelper collectionRulesHelper = new CollectionRulesHelper(
              app.databases.libraryDao.get(),
              app.databases.transactionValueStore.get(),
              CollectionDatabaseAccessors.getDeviceDao(app.databases.collectionDatabase.get()),
              app.databases.gcmCacheDevicesDao.get(),
              app.devices.exploreLocationManager.get());
          fragment.viewModelFactory = new CreateEditCollectionViewModelFactory(
              CollectionDatabaseAccessors.getTransactionDao(app.databases.collectionDatabase.get()),
              app.preferences.feedbackTriggersRepository.get(),
              app.analytics.eventTracker.get(),
              new CollectionUtils(app.databases.transactionValueStore.get(), app.databases.libraryDao.get()),
              TabInjectors.savedTabHelper(app, dateFormatter, new ActivityStringResources(app.resources.get())),
              app.preferences.searchSettingsRepository.get(),
              app.resources.get(),
              app.services.appPreferences.get(),
              collectionRulesHelper);
          fragment.collectionRulesHelper = collectionRulesHelper;
          // The fragment gets whatever object the app-wide repository provider returns.
          fragment.deviceListRepository = app.deviceListRepository.get();
          fragment.dateFormatter = dateFormatter;
        };
    component.bindInjector(CreateEditCollectionFragment.class, createEditCollection);
  }
}
