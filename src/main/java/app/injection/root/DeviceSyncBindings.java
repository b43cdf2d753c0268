/*
 * Builds the providers behind device sync as a chain in which each binding feeds the next: unit
 * preferences go into the summary generator, that goes into the LanviMex sync adapter, the adapter
 * goes into the lines store and the line session factory, and all of these reach the collection
 * session factory that DeviceSyncService is built on. Databases and preferences come from the
 * handed-in bindings groups. Other bindings read these fields too, such as the account service
 * bindings, the line editor and the main screen. The fields must be assigned in this order,
 * because later bindings read earlier fields.
 */
package app.injection.root;

import activeline.storage.ActiveLineProviders;
import analytics.device.DeviceNameResolver;
import android.content.Context;
import android.content.res.Resources;
import app.bearing.format.DistanceFormatter;
import app.explore.colors.PreferenceColorCycler;
import app.injection.CourseLabelsProvider;
import app.lanvimex.LanviMexSyncAdapterFactory;
import app.library.sync.Countable;
import app.library.sync.DefaultNames;
import app.library.sync.SyncSessionFactory;
import app.messaging.UnitFilter;
import app.pairing3.UnitRepository;
import app.sync.device.DeviceSyncer;
import app.sync.library.LibrarySyncItemMapper;
import app.sync.listener.UnitEventListener;
import app.units.UnitPreferences;
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager;
import com.garmin.explore.sync.library.device.ActiveLineDataSource;
import com.garmin.explore.sync.library.device.DeviceSyncService;
import com.garmin.explore.sync.library.device.DeviceSyncSessionFactory;
import com.garmin.explore.sync.library.device.ExploreSyncMessageScheduler;
import com.garmin.explore.sync.library.device.LineDeviceSyncSessionFactory;
import com.garmin.explore.sync.library.device.LinesDbStore;
import com.garmin.lanvimex.sync.LanviMexSyncAdapter;
import com.garmin.sync.library.device.LineDeviceSyncSession;
import device.model.DeviceManager;
import device.pairing.CapabilityManagerFactory;
import explore.summary.SummaryGenerator;
import explore.sync.SyncGateway;
import logging.FormattingLogger;
import logging.Logger2;
import sync.DeviceSyncFeedback;
import sync.device.ExploreCollectionDatabaseDelegate;
import ui.stringformat.DateFormatter;
import ui.stringformat.LanviMexStringFormatterImpl;

/**
 * The sync of the collections and lines with a connected device: DeviceSyncService starts one session per device
 * through the session factory (waypoints and collections, and lines through the line session factory), over the
 * collection and active line databases and the devices' supported capabilities, logging through the sync logger. The device side (the device manager, the
 * sync messages' gateway, the inReach sync, the device names and the unit filters) is handed in.
 */
final class DeviceSyncBindings {
  /**
   * Shared by the collection session factory, DeviceSyncService and the notification access prompt
   * of ExploreAccountServiceBindings.
   */
  final javax.inject.Provider<GfdiSupportedCapabilityManager> capabilityManager;
  final javax.inject.Provider<ActiveLineDataSource> activeLineDataSource;
  final javax.inject.Provider<DefaultNames> defaultNames;
  /**
   * This one provider feeds each sync component that logs here: the lines store, both session
   * factories and DeviceSyncService.
   */
  final javax.inject.Provider<Logger2> syncLogger;
  final javax.inject.Provider<LibrarySyncItemMapper> librarySyncItemMapper;
  final javax.inject.Provider<UnitPreferences> unitPreferences;
  final javax.inject.Provider<SummaryGenerator> summaryGenerator;
  final javax.inject.Provider<LanviMexSyncAdapter> lanviMexSyncAdapter;
  final javax.inject.Provider<Countable> lineColorCycler;
  final javax.inject.Provider<LinesDbStore> linesDbStore;
  final javax.inject.Provider<LineDeviceSyncSession.SessionFactory> lineSessionFactory;
  final javax.inject.Provider<ExploreSyncMessageScheduler> syncMessageScheduler;
  /**
   * Typed as UnitRepository but filled with an ExploreCollectionDatabaseDelegate over the device,
   * collection, library and unit settings tables.
   */
  final javax.inject.Provider<UnitRepository> unitRepository;
  final javax.inject.Provider<SyncSessionFactory> syncSessionFactory;
  final javax.inject.Provider<DeviceSyncService> deviceSyncService;

  /**
   * Two binding styles appear. Lambdas call get() on their dependencies only when the lambda runs.
   * Factory create calls receive the provider objects themselves, read at this point, so a field
   * passed that way must already be assigned or the factory would hold null.
   */
  DeviceSyncBindings(
      javax.inject.Provider<Context> context,
      javax.inject.Provider<Resources> resources,
      PreferencesBindings preferences,
      DatabaseBindings databases,
      AnalyticsBindings analytics,
      AccountServiceBindings services,
      WorkSchedulerBindings schedulers,
      javax.inject.Provider<DeviceManager> deviceManager,
      javax.inject.Provider<DeviceSyncFeedback> deviceSyncFeedback,
      javax.inject.Provider<SyncGateway> syncGateway,
      javax.inject.Provider<DeviceNameResolver> deviceNameResolver,
      javax.inject.Provider<DeviceSyncer> inReachDeviceSync,
      javax.inject.Provider<UnitFilter> messengerUnitFilter,
      javax.inject.Provider<UnitEventListener> deviceSyncScheduler) {
    // The DAO's provider is passed, not the DAO itself.
    capabilityManager = Providers.singleton(CapabilityManagerFactory.create(databases.connectCapabilitiesDao));
    activeLineDataSource = Providers.singleton(() -> new ActiveLineDataSource(
        databases.activeLineDao.get(),
        databases.trackingPointDao.get(),
        databases.lineDataStore.get(),
        databases.deviceUnitSettingsDao.get(),
        databases.libraryDao.get()));
    // Handed to both session factories as their DefaultNames, built from the context's resources
    // for course labels.
    defaultNames = Providers.singleton(() -> CourseLabelsProvider.createCourseLabels(context.get()));
    // A no-argument constructor reference; nothing is passed to the logger.
    syncLogger = Providers.singleton(FormattingLogger::new);
    librarySyncItemMapper = Providers.singleton(
        () -> new LibrarySyncItemMapper(databases.libraryDao.get(), databases.lineDataStore.get()));
    // The units that the settings screens choose, in the default preferences.
    unitPreferences = Providers.singleton(() -> new UnitPreferences(
        resources.get(), preferences.defaultRxPreferences.get()));
    // Must follow unitPreferences, which the lambda reads. A new DateFormatter and
    // DistanceFormatter are made each time the lambda runs.
    summaryGenerator = Providers.singleton(() -> new LanviMexStringFormatterImpl(
        resources.get(),
        new DateFormatter(context.get()),
        databases.registeredDeviceDao.get(),
        new DistanceFormatter(resources.get()),
        unitPreferences.get()));
    // Receives summaryGenerator as a provider, so that field has to be assigned above. The adapter
    // then feeds linesDbStore, the line session factory and the collection session factory.
    lanviMexSyncAdapter = Providers.singleton(LanviMexSyncAdapterFactory.create(
        databases.trackingRepository,
        summaryGenerator,
        databases.huntRepository,
        databases.lineFileRepository));
    // The colour index of new lines is kept in the default preferences.
    lineColorCycler = Providers.singleton(() -> new PreferenceColorCycler(preferences.defaultPreferences.get()));
    // Its dependencies, including lanviMexSyncAdapter and syncLogger, are fetched only when the
    // lambda runs, and ActiveLineProviders.provideDbImpl() is called anew on each run.
    linesDbStore = Providers.singleton(() -> new LinesDbStore(
        databases.libraryDao.get(),
        databases.activeLineDao.get(),
        lanviMexSyncAdapter.get(),
        databases.lineFileRepository.get(),
        databases.trackingPointDao.get(),
        ActiveLineProviders.provideDbImpl(),
        syncLogger.get()));
    // Every field passed here is read now, so defaultNames, syncLogger, lineColorCycler,
    // lanviMexSyncAdapter and linesDbStore must be assigned before this line. The result goes into
    // the collection session factory below, which is how collection sessions reach line sessions.
    lineSessionFactory = Providers.singleton(LineDeviceSyncSessionFactory.create(
        defaultNames,
        databases.libraryDao,
        databases.activeLineDao,
        databases.lineDao,
        databases.markUpdatedDao,
        databases.deleteDao,
        databases.transactionValueStore,
        syncLogger,
        databases.lineDataStore,
        databases.lineFileRepository,
        lineColorCycler,
        lanviMexSyncAdapter,
        linesDbStore));
    syncMessageScheduler = Providers.singleton(ExploreSyncMessageScheduler::new);
    unitRepository = Providers.singleton(() -> new ExploreCollectionDatabaseDelegate(
        databases.deviceDao.get(),
        databases.collectionDao.get(),
        databases.libraryDao.get(),
        services.appPreferences.get(),
        databases.deviceUnitSettingsDao.get()));
    // The method references databases.collectionDatabase::get and preferences.syncPreferences::get
    // evaluate their receivers now, so those providers must be non-null here. They adapt the
    // providers to whatever parameter types the factory declares.
    syncSessionFactory = Providers.singleton(DeviceSyncSessionFactory.create(
        defaultNames,
        databases.collectionIdSource,
        databases.libraryDao,
        databases.deviceDao,
        databases.deleteDao,
        databases.collectionDatabase::get,
        databases.transactionValueStore,
        databases.markUpdatedDao,
        databases.collectionDao,
        librarySyncItemMapper,
        syncLogger,
        activeLineDataSource,
        lineSessionFactory,
        lanviMexSyncAdapter,
        syncMessageScheduler,
        analytics.eventTracker,
        unitRepository,
        capabilityManager,
        preferences.syncPreferences::get,
        context));
    // Every dependency is fetched with get() inside the lambda, so the handed-in providers such as
    // deviceManager and syncGateway need not be ready until DeviceSyncService is first requested.
    // The account service bindings and the main screen's injector ask for it.
    deviceSyncService = Providers.singleton(() -> new DeviceSyncService(
        services.syncLockService.get(),
        schedulers.syncStatusHolder.get(),
        syncLogger.get(),
        syncSessionFactory.get(),
        deviceManager.get(),
        deviceSyncFeedback.get(),
        syncGateway.get(),
        analytics.eventTracker.get(),
        deviceNameResolver.get(),
        preferences.syncPreferences.get(),
        inReachDeviceSync.get(),
        capabilityManager.get(),
        databases.libraryDao.get(),
        databases.deviceDao.get(),
        messengerUnitFilter.get(),
        deviceSyncScheduler.get()));
  }
}
