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
  final ut.a_2<GfdiSupportedCapabilityManager> capabilityManager;
  final ut.a_2<ActiveLineDataSource> activeLineDataSource;
  final ut.a_2<DefaultNames> defaultNames;
  final ut.a_2<Logger2> syncLogger;
  final ut.a_2<LibrarySyncItemMapper> librarySyncItemMapper;
  final ut.a_2<UnitPreferences> unitPreferences;
  final ut.a_2<SummaryGenerator> summaryGenerator;
  final ut.a_2<LanviMexSyncAdapter> lanviMexSyncAdapter;
  final ut.a_2<Countable> lineColorCycler;
  final ut.a_2<LinesDbStore> linesDbStore;
  final ut.a_2<LineDeviceSyncSession.SessionFactory> lineSessionFactory;
  final ut.a_2<ExploreSyncMessageScheduler> syncMessageScheduler;
  final ut.a_2<UnitRepository> unitRepository;
  final ut.a_2<SyncSessionFactory> syncSessionFactory;
  final ut.a_2<DeviceSyncService> deviceSyncService;

  DeviceSyncBindings(
      ut.a_2<Context> context,
      ut.a_2<Resources> resources,
      PreferencesBindings preferences,
      DatabaseBindings databases,
      AnalyticsBindings analytics,
      AccountServiceBindings services,
      WorkSchedulerBindings schedulers,
      ut.a_2<DeviceManager> deviceManager,
      ut.a_2<DeviceSyncFeedback> deviceSyncFeedback,
      ut.a_2<SyncGateway> syncGateway,
      ut.a_2<DeviceNameResolver> deviceNameResolver,
      ut.a_2<DeviceSyncer> inReachDeviceSync,
      ut.a_2<UnitFilter> messengerUnitFilter,
      ut.a_2<UnitEventListener> deviceSyncScheduler) {
    capabilityManager = Providers.singleton(CapabilityManagerFactory.create(databases.connectCapabilitiesDao));
    activeLineDataSource = Providers.singleton(() -> new ActiveLineDataSource(
        databases.activeLineDao.get(),
        databases.trackingPointDao.get(),
        databases.lineDataStore.get(),
        databases.deviceUnitSettingsDao.get(),
        databases.libraryDao.get()));
    defaultNames = Providers.singleton(() -> CourseLabelsProvider.createCourseLabels(context.get()));
    syncLogger = Providers.singleton(FormattingLogger::new);
    librarySyncItemMapper = Providers.singleton(
        () -> new LibrarySyncItemMapper(databases.libraryDao.get(), databases.lineDataStore.get()));
    // The units that the settings screens choose, in the default preferences.
    unitPreferences = Providers.singleton(() -> new UnitPreferences(
        resources.get(), preferences.defaultRxPreferences.get().getRxSharedPreferences()));
    summaryGenerator = Providers.singleton(() -> new LanviMexStringFormatterImpl(
        resources.get(),
        new DateFormatter(context.get()),
        databases.registeredDeviceDao.get(),
        new DistanceFormatter(resources.get()),
        unitPreferences.get()));
    lanviMexSyncAdapter = Providers.singleton(LanviMexSyncAdapterFactory.create(
        databases.trackingRepository,
        summaryGenerator,
        databases.huntRepository,
        databases.lineFileRepository));
    // The colour index of new lines is kept in the default preferences.
    lineColorCycler = Providers.singleton(() -> new PreferenceColorCycler(preferences.defaultPreferences.get()));
    linesDbStore = Providers.singleton(() -> new LinesDbStore(
        databases.libraryDao.get(),
        databases.activeLineDao.get(),
        lanviMexSyncAdapter.get(),
        databases.lineFileRepository.get(),
        databases.trackingPointDao.get(),
        ActiveLineProviders.provideDbImpl(),
        syncLogger.get()));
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
