/*
 * Fills in the fields of the saved tab's later screens, their collection dialogs and the symbol
 * picker activity by binding one builder per screen class on the app component. Each builder is a
 * lambda that ignores the instance it receives and returns an injector lambda. When that injector
 * runs, it reads shared values out of AppBindings through their get() calls and builds the
 * per-screen objects, such as formatters, adapters, view model factories and map bindings, new on
 * that run. The private helpers at the end build the factories that several screens need, and
 * every call makes new objects, so a helper's result is shared only where the code passes one
 * value on.
 */
package app.injection.root;

import static app.collections2.LibraryFragmentInjector.injectCollectionSource;
import static app.collections2.LibraryFragmentInjector.injectFormatter;
import static app.collections2.LibraryFragmentInjector.injectCollectionRepository;
import static app.collections2.LibraryFragmentInjector.injectStatsRepository;
import static app.collections2.LibraryFragmentInjector.injectViewModel;
import static app.collections2.LibraryFragmentInjector.injectPreferences;
import static app.collections2.LibraryFragmentInjector.injectFeedbackManager;
import static app.collections2.LibraryFragmentInjector.injectGpxFeature;
import static app.collections2.LibraryFragmentInjector.injectNavigator;

import activities.ActivityStringResources;
import app.activitysummary.ActivityTypeFilterViewModelFactoryProvider;
import app.collections.nav.CollectionDetailsViewModelFactory;
import app.collections.nav.CollectionViewModelFactory;
import app.injection.ActivitiesFragmentInjector;
import app.injection.ActivityTypeFilterFragmentSubcomponent;
import app.injection.DeleteItemsDialogFragmentSubcomponent;
import app.injection.InjectedFragmentSubcomponent;
import app.injection.ReceiverComponentInjector;
import app.injection.ServiceComponentInjector;
import app.collection.mapping.CollectionItemsViewModelFactory;
import app.collection.mapping.DeleteItemsDialogFragmentInjector;
import app.collection.mapping.ItemPickerInjector;
import app.collection.mapping.RemoveFromCollectionDialogFragment;
import app.collections2.FeedbackMembersInjector;
import app.collections2.NewCollectionDialogFragment;
import app.collections2.OverlayMembersInjector;
import app.collections2.RenameCollectionDialogFragment;
import ui.collection.collectionitems.DeleteItemsDialogFragment;
import ui.compose.saved.activities.ActivityTypeFilterFragment;
import app.injection.AddToCollectionsFragmentSubcomponent;
import app.injection.CollectionDetailsBottomSheetFragmentSubcomponent;
import app.injection.CollectionsFragmentSubcomponent;
import app.injection.EditLineBottomSheetFragmentSubcomponent;
import app.injection.EditLineFragmentSubcomponent;
import app.injection.LibraryAddFromFragmentInjector;
import app.injection.LibraryFragmentInjector;
import app.injection.LibraryAddToFragmentInjector;
import app.injection.CollectionItemsFragmentSubcomponent;
import app.injection.LibrarySelectFragmentInjector;
import app.injection.RenbeDexActivitySubcomponent;
import app.injection.SelectWaypointFragmentSubcomponent;
import app.injection.WaypointDetailsBottomSheetFragmentSubcomponent;
import app.injection.WaypointDetailsFragmentSubcomponent;
import app.bearing.format.CoordinateFormatter;
import app.bearing.format.DistanceFormatter;
import app.bearing.format.DurationFormatter;
import app.bearing.format.ElevationFormatter;
import app.details.MapInsets;
import app.fragments.WaypointDetailsViewModelFactory;
import app.collection.mapping.CollectionItemMapper;
import app.collection.mapping.CollectionItemsFragmentInjector;
import app.dialog.CollectionNameResolver;
import app.map.support.MapViewConfigurationFactory;
import app.map.support.SavedWaypointDetailsFactory;
import app.map2.LineAnnotationSource;
import app.line.nav.EditLineViewModelFactory;
import app.map.ElevationService;
import app.map.MapFacadeFactory;
import app.mapsettings.MapSettingsViewModelFactory;
import app.playservices.AppStoreLauncher;
import collection.database.CollectionDatabaseAccessors;
import collections.AddToCollectionViewModelFactory;
import geo3.CoordinateConverter;
import geo3.DatumTransformer;
import library.LibraryLineMapper;
import renbedex.RenbeDexAdapter;
import renbedex.WaypointStringResources;
import ui.collection.CollectionUtils;
import ui.collection.collectionitems.CollectionItemsListAdapter;
import ui.collection.collectionitems.CollectionItemsFragment;
import ui.collection.collectionitems.SelectWaypointFragment;
import ui.collection.library.LibraryFragment;
import ui.collection.library.addfrom.LibraryAddFromFragment;
import ui.collection.library.addto.LibraryAddToFragment;
import ui.collection.library.select.LibrarySelectFragment;
import ui.compose.saved.activities.ActivitiesFragment;
import ui.compose.saved.collections.AddToCollectionsFragment;
import ui.compose.saved.collections.CollectionDetailsBottomSheetFragment;
import ui.compose.saved.collections.CollectionsFragment;
import ui.compose.saved.line.EditLineBottomSheetFragment;
import ui.compose.saved.line.EditLineFragment;
import ui.compose.saved.waypoint.WaypointDetailsBottomSheetFragment;
import ui.compose.saved.waypoint.WaypointDetailsFragment;
import ui.map.MapViewConfiguration;
import ui.compose.util.SavedTabHelper;
import ui.feedback.FeedbackManager;
import ui.stringformat.CollectionFormatter;
import ui.stringformat.DateFormatter;
import ui.stringformat.SpeedFormatter;
import ui.waypoint.symbol.RenbeDexActivity;

/**
 * Registers the injectors of the saved tab's screens past its first one: the activities list, the collections page, the
 * add-to-collections sheet, a collection's details sheet, a line's edit screen (with its own map) and sheet, a saved
 * waypoint's details screen (with its own map) and sheet, the waypoint picker, the library's select and add-from
 * screens and the waypoint symbol picker. Each screen gets its own saved-tab helper and view model factory; the stores
 * and services are the app's.
 */
final class SavedInjectors {
  /**
   * Holds only static members; the private constructor keeps it from being instantiated.
   */
  private SavedInjectors() {
  }

  /**
   * Binds twenty builders, each keyed by the class of the screen it fills; register itself calls
   * no get(), so no binding in app is read until an injector actually runs.
   */
  static void register(ExploreAppComponent component, AppBindings app) {
    // The builder's argument is unused; the cast gives the fragment lambda the injector's
    // functional type so the builder can return it.
    ActivitiesFragmentInjector.Builder activities = instance -> (ActivitiesFragmentInjector) fragment -> {
      // One DateFormatter and one ActivityStringResources are made per injection and passed to the
      // helper, both factories and the fragment's own fields, so the page formats dates and
      // activity names with the same instances everywhere.
      DateFormatter dateFormatter = new DateFormatter(app.context.get());
      ActivityStringResources activityStrings = new ActivityStringResources(app.resources.get());
      // Built once here and passed into the view model factory as well as stored on the fragment,
      // so the page and its factory hold the same helper.
      SavedTabHelper savedTabHelper = TabInjectors.savedTabHelper(app, dateFormatter, activityStrings);
      fragment.viewModelFactory = TabInjectors.activitiesViewModelFactory(app, dateFormatter, activityStrings, savedTabHelper);
      // The filter factory reuses this injection's activityStrings rather than making its own,
      // unlike the standalone filter sheet below.
      fragment.filterViewModelFactory = new ActivityTypeFilterViewModelFactoryProvider(
          app.databases.lineDao.get(), activityStrings, app.resources.get());
      fragment.dateFormatter = dateFormatter;
      fragment.savedTabHelper = savedTabHelper;
    };
    component.bindInjector(ActivitiesFragment.class, activities);

    // The activities' type filter sheet, which the activities page opens.
    ActivityTypeFilterFragmentSubcomponent.Builder activityTypeFilter =
        instance -> (ActivityTypeFilterFragmentSubcomponent) fragment ->
            fragment.viewModelFactory = new ActivityTypeFilterViewModelFactoryProvider(
                app.databases.lineDao.get(), new ActivityStringResources(app.resources.get()), app.resources.get());
    // The sheet gets a new ActivityStringResources on each injection, so it and the activities
    // page each hold their own.
    component.bindInjector(ActivityTypeFilterFragment.class, activityTypeFilter);

    // The collection dialogs that the library, its pickers and a collection's items open: a new collection, a rename,
    // removing items from a collection and deleting items.
    InjectedFragmentSubcomponent.Builder newCollection = instance -> (InjectedFragmentSubcomponent) fragment -> {
      // The new-collection dialog is filled through FeedbackMembersInjector's static setters
      // rather than field writes; the transaction DAO is pulled from the collection database on
      // each injection.
      FeedbackMembersInjector.injectSettings(fragment,
          CollectionDatabaseAccessors.getTransactionDao(app.databases.collectionDatabase.get()));
      FeedbackMembersInjector.injectTriggersRepository(fragment, app.preferences.feedbackTriggersRepository.get());
      FeedbackMembersInjector.injectPreferences(fragment, app.analytics.eventTracker.get());
    };
    component.bindInjector(NewCollectionDialogFragment.class, newCollection);
    // The rename dialog needs only the transaction DAO, set through OverlayMembersInjector.
    ReceiverComponentInjector.Builder renameCollection = instance -> (ReceiverComponentInjector) fragment ->
        OverlayMembersInjector.injectSettings(fragment,
            CollectionDatabaseAccessors.getTransactionDao(app.databases.collectionDatabase.get()));
    component.bindInjector(RenameCollectionDialogFragment.class, renameCollection);
    // Both values come straight from the app's database bindings and are set through
    // ItemPickerInjector.
    ServiceComponentInjector.Builder removeFromCollection = instance -> (ServiceComponentInjector) fragment -> {
      ItemPickerInjector.injectDataRepository(fragment, app.databases.libraryDao.get());
      ItemPickerInjector.injectShareHandler(fragment, app.databases.transactionValueStore.get());
    };
    component.bindInjector(RemoveFromCollectionDialogFragment.class, removeFromCollection);
    // Each injection builds a new CollectionItemsViewModelFactory from the transaction value
    // store, the delete DAO and the line data store.
    DeleteItemsDialogFragmentSubcomponent.Builder deleteItems = instance -> (DeleteItemsDialogFragmentSubcomponent) fragment ->
        DeleteItemsDialogFragmentInjector.injectDeleteItemsDelegate(fragment, new CollectionItemsViewModelFactory(
            app.databases.transactionValueStore.get(), app.databases.deleteDao.get(), app.databases.lineDataStore.get()));
    component.bindInjector(DeleteItemsDialogFragment.class, deleteItems);

    // The factory gets a helper made new by savedTabHelper(app) and a CollectionUtils over the
    // transaction value store and the library DAO.
    AddToCollectionsFragmentSubcomponent.Builder addToCollections =
        instance -> (AddToCollectionsFragmentSubcomponent) fragment ->
            fragment.viewModelFactory = new AddToCollectionViewModelFactory(
                savedTabHelper(app),
                new CollectionUtils(app.databases.transactionValueStore.get(), app.databases.libraryDao.get()));
    component.bindInjector(AddToCollectionsFragment.class, addToCollections);

    // Built by collectionDetailsViewModelFactory, the one helper here that is package-private
    // rather than private.
    CollectionDetailsBottomSheetFragmentSubcomponent.CollectionDetailsBottomSheetFragmentSubcomponentBuilder collectionDetailsSheet =
        instance -> (CollectionDetailsBottomSheetFragmentSubcomponent) fragment ->
            fragment.viewModelFactory = collectionDetailsViewModelFactory(app);
    component.bindInjector(CollectionDetailsBottomSheetFragment.class, collectionDetailsSheet);

    // Takes the app preferences, the location manager and a helper made new for this page.
    CollectionsFragmentSubcomponent.Builder collections = instance -> (CollectionsFragmentSubcomponent) fragment ->
        fragment.viewModelFactory = new CollectionViewModelFactory(
            app.services.appPreferences.get(), app.devices.exploreLocationManager.get(), savedTabHelper(app));
    component.bindInjector(CollectionsFragment.class, collections);

    // Each call to editLineViewModelFactory builds a new factory, so this sheet's presenter is a
    // separate instance from the edit screen's lineEditor.
    EditLineBottomSheetFragmentSubcomponent.Builder editLineSheet =
        instance -> (EditLineBottomSheetFragmentSubcomponent) fragment -> {
          fragment.dateFormatter = new DateFormatter(app.context.get());
          fragment.presenter = editLineViewModelFactory(app);
        };
    component.bindInjector(EditLineBottomSheetFragment.class, editLineSheet);

    // The line's edit screen draws its own map, with the line alone on it.
    EditLineFragmentSubcomponent.Builder editLine = instance -> (EditLineFragmentSubcomponent) fragment -> {
      // One MapScreenBindings per injection, configured with MapViewConfiguration.WaypointDetails;
      // every map field below is read from this one object, so they all come from the same set of
      // map bindings.
      MapScreenBindings map = new MapScreenBindings(app, MapViewConfiguration.WaypointDetails);
      // The line is saved through the item DAO of the collection database.
      fragment.lineSaver = CollectionDatabaseAccessors.getItemDao(app.databases.collectionDatabase.get());
      fragment.dateFormatter = new DateFormatter(app.context.get());
      // The settings navigator and the line editor are separate factories, each built new by its
      // helper.
      fragment.settingsNavigator = mapSettingsViewModelFactory(app);
      fragment.lineEditor = editLineViewModelFactory(app);
      fragment.lineObserver = map.mapLineObserver.get();
      fragment.annotationObserver = map.mapAnnotationObserver.get();
      fragment.mapHelper = map.mapHostObserverFactory.get();
      fragment.mapDisplay = map.mapStateStore.get();
      fragment.mapLines = map.mapLines.get();
      fragment.mapWaypoints = map.mapWaypoints.get();
      // A helper of its own, made new by savedTabHelper(app).
      fragment.tabHelper = savedTabHelper(app);
    };
    component.bindInjector(EditLineFragment.class, editLine);

    // The adapter gets its own WaypointStringResources, and recentDao is set to the collection
    // database's asset DAO.
    RenbeDexActivitySubcomponent.Builder renbeDex = instance -> (RenbeDexActivitySubcomponent) activity -> {
      activity.symbolsAdapter = new RenbeDexAdapter(app.resources.get(), new WaypointStringResources(app.resources.get()));
      activity.recentDao = CollectionDatabaseAccessors.getAssetDao(app.databases.collectionDatabase.get());
    };
    component.bindInjector(RenbeDexActivity.class, renbeDex);

    SelectWaypointFragmentSubcomponent.Builder selectWaypoint =
        instance -> (SelectWaypointFragmentSubcomponent) fragment -> {
          // The adapter and its three formatters are made new per injection by
          // collectionItemsListAdapter.
          fragment.adapter = collectionItemsListAdapter(app);
          fragment.collectionDao = app.databases.libraryDao.get();
          fragment.locationManager = app.devices.exploreLocationManager.get();
          // The mapper carries its own DateFormatter, separate from any other screen's.
          fragment.itemMapper = new CollectionItemMapper(new DateFormatter(app.context.get()));
          fragment.sortStore = app.services.collectionSortPreferences.get();
          fragment.coordinateSystemProvider = app.maps.regionSettings.get();
        };
    component.bindInjector(SelectWaypointFragment.class, selectWaypoint);

    // Three plain field writes: the formatter is new per injection, while the DAO and the value
    // store come from the app's bindings.
    LibrarySelectFragmentInjector.Builder librarySelect = instance -> (LibrarySelectFragmentInjector) fragment -> {
      fragment.viewModel = app.databases.libraryDao.get();
      fragment.formatter = new CollectionFormatter(app.resources.get());
      fragment.timestampSource = app.databases.transactionValueStore.get();
    };
    component.bindInjector(LibrarySelectFragment.class, librarySelect);

    // The add-from screen's two stores are plain fields that must be set before it resumes.
    LibraryAddFromFragmentInjector.Builder libraryAddFrom = instance -> (LibraryAddFromFragmentInjector) fragment -> {
      // The formatter is made new here; the DAO is read from the app's bindings.
      fragment.formatter = new CollectionFormatter(app.resources.get());
      fragment.collectionDao = app.databases.libraryDao.get();
    };
    component.bindInjector(LibraryAddFromFragment.class, libraryAddFrom);

    // The library's page: its collections, each with its item counts, and the feedback banner.
    LibraryFragmentInjector.Builder library = instance -> (LibraryFragmentInjector) fragment -> {
      // These static setters come from app.collections2.LibraryFragmentInjector, not the
      // app.injection class of the same simple name whose Builder is used above; the static
      // imports are what tell the two apart.
      injectCollectionSource(fragment, app.databases.libraryDao.get());
      injectFormatter(fragment, new CollectionFormatter(app.resources.get()));
      injectCollectionRepository(fragment, app.databases.collectionDao.get());
      injectStatsRepository(fragment, app.databases.transactionValueStore.get());
      injectViewModel(fragment, app.databases.deleteDao.get());
      injectPreferences(fragment, app.analytics.eventTracker.get());
      // requireActivity() is called twice here, so the fragment must already be attached to an
      // activity when the injector runs; otherwise it throws IllegalStateException, and the
      // setters after this one are never reached.
      injectFeedbackManager(fragment, new FeedbackManager(
          new AppStoreLauncher(fragment.requireActivity(), fragment.requireActivity().getPackageManager()),
          app.preferences.feedbackTriggersRepository.get(),
          app.devices.deviceFeaturesDataSource.get(),
          app.analytics.eventTracker.get()));
      // The last two values are read from the app's start and preference bindings.
      injectGpxFeature(fragment, app.start.gpxFeature.get());
      injectNavigator(fragment, app.preferences.syncPreferences.get());
    };
    component.bindInjector(LibraryFragment.class, library);

    // The library's add-to page: the collections that picked items can be added to.
    LibraryAddToFragmentInjector.Builder libraryAddTo = instance -> (LibraryAddToFragmentInjector) fragment -> {
      // The library DAO and the transaction value store are each read twice, once for the plain
      // fields and once more for the CollectionUtils built below.
      fragment.viewModel = app.databases.libraryDao.get();
      fragment.clock = app.databases.transactionValueStore.get();
      fragment.sessionManager = app.services.authSessionManager.get();
      fragment.collectionUtils = new CollectionUtils(app.databases.transactionValueStore.get(), app.databases.libraryDao.get());
      fragment.formatter = new CollectionFormatter(app.resources.get());
    };
    component.bindInjector(LibraryAddToFragment.class, libraryAddTo);

    // A collection's items (or the whole library's, the unorganized ones or the duplicates), with the collection's own
    // map above the list.
    CollectionItemsFragmentSubcomponent.Builder collectionItems =
        instance -> (CollectionItemsFragmentSubcomponent) fragment -> {
          // One MapScreenBindings per injection with MapViewConfiguration.CollectionDetails; the
          // same configuration value is passed to the LineAnnotationSource further down.
          MapScreenBindings map = new MapScreenBindings(app, MapViewConfiguration.CollectionDetails);
          // Thirty-two setters, each passing one value through CollectionItemsFragmentInjector's
          // static methods; the map-backed ones all read from the single map object above.
          CollectionItemsFragmentInjector.injectNavigator(fragment, app.maps.viewportProvider.get());
          CollectionItemsFragmentInjector.injectStringLookup(fragment, map.mapStateStore.get());
          CollectionItemsFragmentInjector.injectWaypoints(fragment, map.mapWaypoints.get());
          CollectionItemsFragmentInjector.injectResourceHelper(fragment, app.preferences.syncPreferences.get());
          CollectionItemsFragmentInjector.injectShareHandler(fragment, app.databases.transactionValueStore.get());
          CollectionItemsFragmentInjector.injectCameraController(fragment, app.deviceSync.unitPreferences.get());
          // The adapter and its formatters are made new per injection by the shared helper.
          CollectionItemsFragmentInjector.injectAdapter(fragment, collectionItemsListAdapter(app));
          CollectionItemsFragmentInjector.injectDialogController(fragment, app.services.appPreferences.get());
          CollectionItemsFragmentInjector.injectChinaMapSettings(fragment, app.maps.regionSettings.get());
          CollectionItemsFragmentInjector.injectDataRepository(fragment, app.databases.libraryDao.get());
          // A new LibraryLineMapper, separate from the one that editLineViewModelFactory builds.
          CollectionItemsFragmentInjector.injectSettingsStore(fragment, new LibraryLineMapper());
          CollectionItemsFragmentInjector.injectFormatter(fragment, new CollectionFormatter(app.resources.get()));
          CollectionItemsFragmentInjector.injectDrawableWrapper(fragment, new CollectionItemMapper(new DateFormatter(app.context.get())));
          CollectionItemsFragmentInjector.injectLocationSource(fragment, app.databases.collectionDao.get());
          // The resolver carries a CollectionFormatter of its own, distinct from the one passed to
          // injectFormatter above.
          CollectionItemsFragmentInjector.injectShareController(fragment,
              new CollectionNameResolver(app.databases.libraryDao.get(), new CollectionFormatter(app.resources.get())));
          CollectionItemsFragmentInjector.injectFeatureToggles(fragment, app.services.collectionSortPreferences.get());
          // CollectionUtils is made new here from the transaction value store and the library DAO.
          CollectionItemsFragmentInjector.injectUtils(fragment,
              new CollectionUtils(app.databases.transactionValueStore.get(), app.databases.libraryDao.get()));
          CollectionItemsFragmentInjector.injectResultSink(fragment, app.databases.deleteDao.get());
          CollectionItemsFragmentInjector.injectPreferences(fragment, new MapInsets(app.resources.get()));
          CollectionItemsFragmentInjector.injectLogger(fragment, app.analytics.eventTracker.get());
          CollectionItemsFragmentInjector.injectFeedbackTriggers(fragment, app.preferences.feedbackTriggersRepository.get());
          CollectionItemsFragmentInjector.injectGpxFeature(fragment, app.start.gpxFeature.get());
          CollectionItemsFragmentInjector.injectUiCallbacks(fragment, app.databases.lineDao.get());
          CollectionItemsFragmentInjector.injectTrackStore(fragment, app.databases.lineDataStore.get());
          CollectionItemsFragmentInjector.injectTalbeRen(fragment, app.maps.talbeRenManager.get());
          CollectionItemsFragmentInjector.injectLocationManager(fragment, app.devices.exploreLocationManager.get());
          CollectionItemsFragmentInjector.injectAnnotationObserver(fragment, map.mapAnnotationObserver.get());
          // The annotation source is built per injection from the line data store, the annotation
          // id registry, the hunt repository and the line display preferences.
          CollectionItemsFragmentInjector.injectScreenController(fragment, new LineAnnotationSource(
              app.databases.lineDataStore.get(),
              app.maps.annotationIdRegistry.get(),
              app.databases.huntRepository.get(),
              app.maps.lineDisplayPrefs.get(),
              MapViewConfiguration.CollectionDetails));
          CollectionItemsFragmentInjector.injectSelectionManager(fragment, app.maps.regionSettings.get());
          // The last three map values come from the same MapScreenBindings as the annotation
          // observer above.
          CollectionItemsFragmentInjector.injectSyncController(fragment, map.mapHostObserverFactory.get());
          CollectionItemsFragmentInjector.injectLineObserver(fragment, map.mapLineObserver.get());
          CollectionItemsFragmentInjector.injectMapLines(fragment, map.mapLines.get());
        };
    component.bindInjector(CollectionItemsFragment.class, collectionItems);

    // A saved waypoint's details: the screen draws its own map with the waypoint alone on it; the sheet shares its
    // view model (made by the screen's factory).
    WaypointDetailsFragmentSubcomponent.Builder waypointDetails =
        instance -> (WaypointDetailsFragmentSubcomponent) fragment -> {
          // The map configuration is derived from the fragment being injected:
          // SavedWaypointDetailsFactory.provideInstance(fragment) feeds
          // MapViewConfigurationFactory.provideInstance, whose result configures this screen's map
          // bindings.
          MapScreenBindings map = new MapScreenBindings(
              app, MapViewConfigurationFactory.provideInstance(SavedWaypointDetailsFactory.provideInstance(fragment)));
          // One ElevationService is made per injection from the map files lock and the device
          // info, then given to both the view model factory and the elevationService field, so the
          // two share it.
          ElevationService elevationService =
              MapFacadeFactory.newInstance(app.maps.mapFilesLock.get(), app.maps.mapDeviceInfo.get());
          fragment.viewModelFactory = waypointDetailsViewModelFactory(app, elevationService);
          fragment.navigationMasterViewModelFactory = app.navigation.navigationMasterViewModelFactory.get();
          // This helper is separate from the one that waypointDetailsViewModelFactory builds
          // inside the factory, since each call to savedTabHelper(app) makes a new one.
          fragment.savedTabHelper = savedTabHelper(app);
          fragment.mapSettingsViewModelFactory = mapSettingsViewModelFactory(app);
          // Waypoint updates go through the collection database's device history DAO.
          fragment.waypointUpdater = CollectionDatabaseAccessors.getDeviceHistoryDao(app.databases.collectionDatabase.get());
          fragment.elevationService = elevationService;
          fragment.mapAnnotationObserver = map.mapAnnotationObserver.get();
          fragment.mapLineObserver = map.mapLineObserver.get();
          fragment.mapHostObserverFactory = map.mapHostObserverFactory.get();
          fragment.mapViewModel = map.mapStateStore.get();
          fragment.mapLines = map.mapLines.get();
          fragment.mapWaypoints = map.mapWaypoints.get();
          // The remaining fields are filled from the app's bindings, except MapInsets, which is
          // new per injection.
          fragment.mapViewFactory = app.maps.viewportProvider.get();
          fragment.mapInsets = new MapInsets(app.resources.get());
          fragment.deleteDao = app.databases.deleteDao.get();
          fragment.libraryDao = app.databases.libraryDao.get();
          fragment.collectionDao = app.databases.collectionDao.get();
          fragment.transactionValueStore = app.databases.transactionValueStore.get();
        };
    component.bindInjector(WaypointDetailsFragment.class, waypointDetails);

    WaypointDetailsBottomSheetFragmentSubcomponent.Builder waypointDetailsSheet =
        instance -> (WaypointDetailsBottomSheetFragmentSubcomponent) fragment -> {
          // The sheet's factory is built with an ElevationService of its own, made inline,
          // separate from the details screen's.
          fragment.viewModelFactory = waypointDetailsViewModelFactory(
              app, MapFacadeFactory.newInstance(app.maps.mapFilesLock.get(), app.maps.mapDeviceInfo.get()));
          fragment.gpxFeature = app.start.gpxFeature.get();
          fragment.savedTabHelper = savedTabHelper(app);
        };
    component.bindInjector(WaypointDetailsBottomSheetFragment.class, waypointDetailsSheet);
  }

  /**
   * Each call builds a new DateFormatter, ActivityStringResources and helper, so two calls give
   * two helpers; the activities page instead builds these once and passes them along.
   */
  private static SavedTabHelper savedTabHelper(AppBindings app) {
    return TabInjectors.savedTabHelper(
        app, new DateFormatter(app.context.get()), new ActivityStringResources(app.resources.get()));
  }

  /**
   * Builds a twelve-argument factory whose formatters and saved-tab helper are new on every call.
   * The elevation service is the caller's, which lets the details screen hand the same one to its
   * own field.
   */
  private static WaypointDetailsViewModelFactory waypointDetailsViewModelFactory(
      AppBindings app, ElevationService elevationService) {
    // The CoordinateFormatter gets a new CoordinateConverter and DatumTransformer on each call.
    return new WaypointDetailsViewModelFactory(
        app.databases.libraryDao.get(),
        app.resources.get(),
        new ElevationFormatter(app.resources.get()),
        new DateFormatter(app.context.get()),
        new CoordinateFormatter(app.context.get(), new CoordinateConverter(), new DatumTransformer()),
        new DistanceFormatter(app.resources.get()),
        app.deviceSync.unitPreferences.get(),
        app.devices.exploreLocationManager.get(),
        app.navigation.navigationCapableDevices.get(),
        app.accountService.geolocationManager.get(),
        savedTabHelper(app),
        elevationService);
  }

  /**
   * Used by both the edit-line screen and its sheet; each call makes a new factory with a new
   * LibraryLineMapper.
   */
  private static EditLineViewModelFactory editLineViewModelFactory(AppBindings app) {
    return new EditLineViewModelFactory(
        app.databases.libraryDao.get(),
        app.databases.lineDataStore.get(),
        app.devices.exploreLocationManager.get(),
        new LibraryLineMapper());
  }

  /**
   * Used by the edit-line screen and the waypoint details screen; each call makes a new factory
   * from the map settings repository and the map connection and download managers.
   */
  private static MapSettingsViewModelFactory mapSettingsViewModelFactory(AppBindings app) {
    return new MapSettingsViewModelFactory(
        app.preferences.mapSettingsRepository.get(), app.maps.mapConnectionManager.get(), app.maps.mapDownloadManager.get());
  }

  /**
   * Used by the waypoint picker and a collection's items; each call makes a new adapter with new
   * speed, distance and duration formatters.
   */
  private static CollectionItemsListAdapter collectionItemsListAdapter(AppBindings app) {
    return new CollectionItemsListAdapter(
        new SpeedFormatter(app.resources.get()),
        new DistanceFormatter(app.resources.get()),
        new DurationFormatter(app.resources.get()));
  }

  /**
   * Builds a nine-argument factory from the app's bindings plus a helper made new by
   * savedTabHelper(app), so every call gives a separate factory.
   */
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
