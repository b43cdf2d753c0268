package app.injection.root;

import activities.ActivityStringResources;
import app.activitysummary.ActivityTypeFilterViewModelFactoryProvider;
import app.collections.nav.CollectionDetailsViewModelFactory;
import app.injection.ActivitiesFragmentInjector;
import app.injection.AddToCollectionsFragmentSubcomponent;
import app.injection.CollectionDetailsBottomSheetFragmentSubcomponent;
import app.injection.EditLineBottomSheetFragmentSubcomponent;
import app.injection.RenbeDexActivitySubcomponent;
import app.line.nav.EditLineViewModelFactory;
import collection.database.CollectionDatabaseAccessors;
import collections.AddToCollectionViewModelFactory;
import library.LibraryLineMapper;
import renbedex.RenbeDexAdapter;
import renbedex.WaypointStringResources;
import ui.collection.CollectionUtils;
import ui.compose.saved.activities.ActivitiesFragment;
import ui.compose.saved.collections.AddToCollectionsFragment;
import ui.compose.saved.collections.CollectionDetailsBottomSheetFragment;
import ui.compose.saved.line.EditLineBottomSheetFragment;
import ui.compose.util.SavedTabHelper;
import ui.stringformat.DateFormatter;
import ui.waypoint.symbol.RenbeDexActivity;

/**
 * Registers the injectors of the saved tab's screens past its first one: the activities list, the add-to-collections
 * sheet, a collection's details sheet, a line's edit sheet and the waypoint symbol picker. Each screen gets its own saved-tab helper and view
 * model factory; the stores and services are the app's.
 */
final class SavedInjectors {
  private SavedInjectors() {
  }

  static void register(ExploreAppComponent component, AppBindings app) {
    ActivitiesFragmentInjector.Builder activities = instance -> (ActivitiesFragmentInjector) fragment -> {
      DateFormatter dateFormatter = new DateFormatter(app.context.get());
      ActivityStringResources activityStrings = new ActivityStringResources(app.resources.get());
      SavedTabHelper savedTabHelper = TabInjectors.savedTabHelper(app, dateFormatter, activityStrings);
      fragment.viewModelFactory = TabInjectors.activitiesViewModelFactory(app, dateFormatter, activityStrings, savedTabHelper);
      fragment.filterViewModelFactory = new ActivityTypeFilterViewModelFactoryProvider(
          app.databases.lineDao.get(), activityStrings, app.resources.get());
      fragment.dateFormatter = dateFormatter;
      fragment.savedTabHelper = savedTabHelper;
    };
    component.bindInjector(ActivitiesFragment.class, activities);

    AddToCollectionsFragmentSubcomponent.Builder addToCollections =
        instance -> (AddToCollectionsFragmentSubcomponent) fragment ->
            fragment.viewModelFactory = new AddToCollectionViewModelFactory(
                savedTabHelper(app),
                new CollectionUtils(app.databases.transactionValueStore.get(), app.databases.libraryDao.get()));
    component.bindInjector(AddToCollectionsFragment.class, addToCollections);

    CollectionDetailsBottomSheetFragmentSubcomponent.CollectionDetailsBottomSheetFragmentSubcomponentBuilder collectionDetailsSheet =
        instance -> (CollectionDetailsBottomSheetFragmentSubcomponent) fragment ->
            fragment.viewModelFactory = collectionDetailsViewModelFactory(app);
    component.bindInjector(CollectionDetailsBottomSheetFragment.class, collectionDetailsSheet);

    EditLineBottomSheetFragmentSubcomponent.Builder editLineSheet =
        instance -> (EditLineBottomSheetFragmentSubcomponent) fragment -> {
          fragment.dateFormatter = new DateFormatter(app.context.get());
          fragment.presenter = new EditLineViewModelFactory(
              app.databases.libraryDao.get(),
              app.databases.lineDataStore.get(),
              app.devices.exploreLocationManager.get(),
              new LibraryLineMapper());
        };
    component.bindInjector(EditLineBottomSheetFragment.class, editLineSheet);

    RenbeDexActivitySubcomponent.Builder renbeDex = instance -> (RenbeDexActivitySubcomponent) activity -> {
      activity.symbolsAdapter = new RenbeDexAdapter(app.resources.get(), new WaypointStringResources(app.resources.get()));
      activity.recentDao = CollectionDatabaseAccessors.getAssetDao(app.databases.collectionDatabase.get());
    };
    component.bindInjector(RenbeDexActivity.class, renbeDex);
  }

  private static SavedTabHelper savedTabHelper(AppBindings app) {
    return TabInjectors.savedTabHelper(
        app, new DateFormatter(app.context.get()), new ActivityStringResources(app.resources.get()));
  }

  static CollectionDetailsViewModelFactory collectionDetailsViewModelFactory(AppBindings app) {
    return new CollectionDetailsViewModelFactory(
        app.databases.libraryDao.get(),
        app.services.appPreferences.get(),
        app.deviceSync.unitPreferences.get(),
        app.devices.exploreLocationManager.get(),
        app.navigation.navigationCapableDevices.get(),
        app.start.gpxFeature.get(),
        app.resources.get(),
        app.maps.regionSettings.get(),
        savedTabHelper(app));
  }
}
