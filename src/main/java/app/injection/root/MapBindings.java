/*
 * Builds the app's shared map objects as providers that the other binding groups and the injectors
 * in this package read. One group sets up the foreground and background map engines over the map
 * files, the device's render info and one file lock. Another builds the map download stack, from
 * its database and its own HTTP client through fetch, filter and the download manager. A third
 * wires the saved items' snapshot generator over the collection database and the background
 * engine. Fields are assigned in dependency order, because Java does not let a lambda read a final
 * field before the constructor has assigned it.
 */
package app.injection.root;

import about.DirtbagAboutInfoManager;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import app.collection.mapping.CollectionItemMapper;
import app.collections2.LineSummaryRepository;
import app.details.MapInsets;
import app.geolocation2.CountrySourceFactory;
import app.injection.SingletonFactory;
import app.lordevia.LordeViaManager;
import app.map.AnnotationIdRegistry;
import app.map.LineDisplayPrefs;
import app.map.LineDisplaySettingsRepository;
import app.map.LineIdRegistry;
import app.map.LockedTimestamp;
import app.map.MapConnectionManager;
import app.map.MapDeviceInfo;
import app.map.MapEngineFactory;
import app.map.MapEngineLayerFactory;
import app.map.NativeOverlayFactory;
import app.map.RegionSettingsSource;
import app.map.ViewportProvider;
import app.map.support.MapTileCacheSettings;
import app.map2.ChinaMapModePreference;
import app.map2.CollectionsObserverFactory;
import app.map2.ContextMetricsFactory;
import app.map2.LineAnnotationSource;
import app.map2.MapAnnotationMapper;
import app.map2.MapCountsHolder;
import app.map2.MapLineObserverFactory;
import app.map2.MessageAnnotationProvider;
import app.map2.ResourcesHolderFactory;
import app.mapdownload.MapDownloadDatabaseFactory;
import app.mapdownload.MapDownloadModule;
import azurekeyvault.BaiduCredentialsManagerImpl;
import com.garmin.explore.mapdownload.database.MapDownloadDatabase;
import com.garmin.mapengine.AssetLabelsOverlayController;
import com.garmin.mapengine.LanviMexOverlayController;
import com.garmin.mapengine.MapAnnotationController;
import com.garmin.mapengine.MapEngine;
import com.garmin.mapengine.MapFilesManager;
import com.garmin.mapengine.MapLineController;
import develop.DevelopFeatures;
import explore.di.ExploreModule;
import fetch.ExploreFetch;
import httpclient.HttpMoshiConfig;
import library.LibraryLineMapper;
import app.injection.SchedulerProviderFactory;
import app.playback.PlaybackLineController;
import app.settings3.ReverseGeocodingManagerFactory;
import map.MapLayersObserver;
import map.automatic.MapPriroVexManager;
import map.download.DownloadsDatabase;
import map.download.ExploreMapDownloadManager;
import map.download.MapDownloadFilter;
import mapdownload.DownloadPackageFinalizer;
import mapdownload.ExploreFetchFactory;
import mapdownload.api.MapDownloadApi;
import mapdownload.api.MapDownloadMoshiConfig;
import okhttp3.OkHttpClient;
import ui.collection.collectionitems.CollectionItemProvider;
import ui.collection.library.TalbeRenManager;
import ui.details.point.LinePointUtils;
import ui.map.ChinaMapModeSettingsRepository;
import ui.map.MapAnnotationObserver;
import ui.map.MapInReachTrackPoints;
import ui.map.MapLinePoints;
import ui.map.MapLines;
import ui.map.MapSnapshotGenerator;
import ui.map.MapSnapshotGeneratorCollectionsObserver;
import ui.map.MapViewConfiguration;
import ui.map.MapWaypoints;
import ui.stringformat.DateFormatter;
import util.ReverseGeocodingManager;

/**
 * The map side: the map engine over the map files and the device's render settings, the map download manager with
 * its database, filter and fetch, and the region settings that the map controllers read. The engine is created when
 * first asked for (the main screen's download manager asks for it in its injection). The map downloads use their
 * own HTTP client, as the module that provides it says.
 */
final class MapBindings {
  /**
   * The fields are package-private so that sibling binding classes and MapInjectors can read them
   * directly. Each is assigned exactly once in the constructor.
   */
  final javax.inject.Provider<MapConnectionManager> mapConnectionManager;
  final javax.inject.Provider<MapFilesManager> mapFilesManager;
  final javax.inject.Provider<MapDeviceInfo> mapDeviceInfo;
  /**
   * The foreground engine. backgroundMapEngine has the same type, so callers tell the two apart
   * only by which field they read.
   */
  final javax.inject.Provider<MapEngine> mapEngine;
  /**
   * Holds whatever MapEngineFactory.createFileLock returns. Both engines' elevation providers, the
   * download manager and the snapshot layer factory read it, and the injectors give it to the
   * download service as initialChecksState.
   */
  final javax.inject.Provider<LockedTimestamp> mapFilesLock;
  /**
   * Typed as the concrete repository, yet the snapshot generator assigns it to a
   * RegionSettingsSource local. Callers can therefore use it either way.
   */
  final javax.inject.Provider<ChinaMapModeSettingsRepository> regionSettings;
  final javax.inject.Provider<MapDownloadDatabase> mapDownloadDatabase;
  final javax.inject.Provider<DownloadsDatabase> downloadsDatabase;
  final javax.inject.Provider<OkHttpClient> mapDownloadHttpClient;
  final javax.inject.Provider<ExploreFetch> exploreFetch;
  final javax.inject.Provider<LordeViaManager> lordeViaManager;
  final javax.inject.Provider<DownloadPackageFinalizer> downloadPackageFinalizer;
  final javax.inject.Provider<MapDownloadFilter> mapDownloadFilter;
  final javax.inject.Provider<ExploreMapDownloadManager> mapDownloadManager;
  final javax.inject.Provider<MapPriroVexManager> mapPriroVexManager;
  final javax.inject.Provider<MapLayersObserver> mapLayersObserver;
  final javax.inject.Provider<ViewportProvider> viewportProvider;
  final javax.inject.Provider<ReverseGeocodingManager> reverseGeocodingManager;
  final javax.inject.Provider<TalbeRenManager> talbeRenManager;
  final javax.inject.Provider<MapEngine> backgroundMapEngine;
  final javax.inject.Provider<LineIdRegistry> lineIdRegistry;
  final javax.inject.Provider<AnnotationIdRegistry> annotationIdRegistry;
  /**
   * Declared as LineDisplayPrefs but filled with a LineDisplaySettingsRepository over the default
   * Rx preferences. The map settings page gets it as activityTracker.
   */
  final javax.inject.Provider<LineDisplayPrefs> lineDisplayPrefs;
  final javax.inject.Provider<PlaybackLineController> playbackLineController;
  final javax.inject.Provider<LineSummaryRepository> lineSummaryRepository;
  final javax.inject.Provider<LinePointUtils> linePointUtils;
  final javax.inject.Provider<CollectionItemProvider> collectionItemProvider;
  final javax.inject.Provider<MapSnapshotGenerator> mapSnapshotGenerator;

  /**
   * Every get() on an argument sits inside a lambda handed to Providers.singleton, so the
   * constructor itself only records how each value is made. The binding groups are taken whole,
   * and the lone values are taken as providers.
   */
  MapBindings(
      javax.inject.Provider<Context> context,
      javax.inject.Provider<Resources> resources,
      PreferencesBindings preferences,
      DatabaseBindings databases,
      NetworkBindings network,
      AccountBindings account,
      WorkSchedulerBindings schedulers,
      StartBindings start,
      javax.inject.Provider<CountrySourceFactory> countrySourceFactory,
      ExploreAccountServiceBindings accountService,
      DeviceSyncBindings deviceSync,
      javax.inject.Provider<app.map.support.ImportMapsStateStore> importMapsStateStore) {
    mapConnectionManager = Providers.singleton(MapConnectionManager::new);
    // Besides the context, the files manager takes the import maps state store. The injectors give
    // that same provider to the engine service as its configuration source.
    mapFilesManager = Providers.singleton(() -> new MapFilesManager(context.get(), importMapsStateStore.get()));
    // Collects what rendering needs from the platform: the ActivityManager system service,
    // resources, the asset manager and tile cache settings built from resources. The foreground
    // engine, the background engine, the viewport provider and the snapshot layer factory are all
    // built from this.
    mapDeviceInfo = Providers.singleton(() -> new MapDeviceInfo(
        mapFilesManager.get(),
        context.get().getSystemService(ActivityManager.class),
        resources.get(),
        context.get().getAssets(),
        new MapTileCacheSettings(resources.get())));
    // Made apart from the engines, so the two engines share this lock value even though each gets
    // its own elevation provider.
    mapFilesLock = Providers.singleton(MapEngineFactory::createFileLock);
    // Each engine builds its own map thread manager and elevation provider. The foreground and
    // background engines therefore share only the device info, the connection manager and the file
    // lock, and they differ in the factory call (createMapEngine here, createMapEngineInstance
    // below).
    mapEngine = Providers.singleton(() -> MapEngineFactory.createMapEngine(
        mapDeviceInfo.get(), mapConnectionManager.get(), MapEngineFactory.createMapEngineMapThreadManager(),
        MapEngineFactory.createMapElevationProvider(mapFilesLock.get(), mapDeviceInfo.get())));
    // The engine that renders off screen (the saved items' map snapshots), which the map downloads reload apart
    // from the foreground one.
    backgroundMapEngine = Providers.singleton(() -> MapEngineFactory.createMapEngineInstance(
        mapDeviceInfo.get(), mapConnectionManager.get(), MapEngineFactory.createMapEngineMapThreadManager(),
        MapEngineFactory.createMapElevationProvider(mapFilesLock.get(), mapDeviceInfo.get())));
    // Built from a ChinaMapModePreference over the default Rx preferences, the collection
    // database's coordinate system DAO and the foreground engine. Because of the engine, the first
    // read of regionSettings also creates mapEngine, mapDeviceInfo and mapFilesManager, and many
    // screens and providers read it.
    regionSettings = Providers.singleton(() -> new ChinaMapModeSettingsRepository(
        new ChinaMapModePreference(preferences.defaultRxPreferences.get()),
        databases.collectionDatabase.get().getUserDataCoordinateSystemDao(),
        mapEngine.get()));

    // The module builds the download database from a factory over the context. downloadsDatabase
    // below is the only provider here that reads it.
    mapDownloadDatabase = Providers.singleton(() -> MapDownloadModule.INSTANCE.provideMapDownloadDatabase(
        new MapDownloadDatabaseFactory(context.get())));
    // Both DAOs and the database handed to the wrapper come from the same mapDownloadDatabase
    // provider. The wrapper's DAOs therefore belong to the database it also holds.
    downloadsDatabase = Providers.singleton(() -> new DownloadsDatabase(
        MapDownloadModule.INSTANCE.provideMapDownloadDao(mapDownloadDatabase.get()),
        MapDownloadModule.INSTANCE.provideMapDownloadSyncDao(mapDownloadDatabase.get()),
        mapDownloadDatabase.get()));
    // Derived from the network group's OkHttp client factory rather than its general httpClient.
    // Map downloads therefore go through their own client, while reverse geocoding and map help
    // use the general one.
    mapDownloadHttpClient = Providers.singleton(
        () -> ExploreModule.provideMapDownloadHttpClient(network.okHttpClientFactory.get()));
    // The downloader receives mapDownloadHttpClient::get as a method reference, so the client is
    // read when the downloader calls it, not when the fetch is built.
    exploreFetch = Providers.singleton(() -> ExploreFetchFactory.createExploreFetch(
        context.get(), ExploreFetchFactory.createDownloader(mapDownloadHttpClient::get)));
    lordeViaManager = Providers.singleton(() -> new LordeViaManager(mapFilesManager.get(), downloadsDatabase.get()));
    // Combines the downloads database, the fetch, the files manager and LordeViaManager, which
    // itself sits over the files manager and the downloads database. The injectors give it to the
    // download service as pathResolver.
    downloadPackageFinalizer = Providers.singleton(() -> ExploreFetchFactory.createDownloadManager(
        downloadsDatabase.get(), exploreFetch.get(), mapFilesManager.get(), lordeViaManager.get()));
    // The about-info manager and DevelopFeatures are new objects made only for this filter. The
    // account service and map settings come from their shared providers.
    mapDownloadFilter = Providers.singleton(() -> new MapDownloadFilter(
        SingletonFactory.provide(),
        new DirtbagAboutInfoManager(preferences.defaultRxPreferences.get()),
        accountService.exploreAccountService.get(),
        new DevelopFeatures(context.get()),
        preferences.mapSettingsRepository.get()));
    // The central download manager. Because it calls mapEngine.get(), building it also builds the
    // foreground engine. Its API factory combines the dedicated download client with a Moshi
    // config of the map download types, and it also reads the file lock, the where-am-I scheduler
    // and the automatic download and sync settings.
    mapDownloadManager = Providers.singleton(() -> new ExploreMapDownloadManager(
        context.get(),
        new MapDownloadApi.MapDownloadApiFactory(
            HttpMoshiConfig.Companion.create(new MapDownloadMoshiConfig()), mapDownloadHttpClient.get()),
        downloadsDatabase.get(),
        mapFilesManager.get(),
        mapFilesLock.get(),
        mapEngine.get(),
        mapDownloadFilter.get(),
        countrySourceFactory.get(),
        schedulers.whereAmIUpdateScheduler.get(),
        preferences.mapSettingsRepository.get(),
        account.exploreAccessTokenRetriever.get(),
        preferences.autoMapDownloadSettings.get(),
        start.coroutineDispatcherProvider.get(),
        preferences.syncPreferences.get()));
    // Wraps the download manager with network observation, a coroutine dispatcher and resources.
    // The download service, the automatic download screen, the map screen's shared view model
    // factory and the gesture factory all read it.
    mapPriroVexManager = Providers.singleton(() -> new MapPriroVexManager(
        mapDownloadManager.get(),
        start.networkConnectionObserver.get(),
        start.coroutineDispatcherProvider.get(),
        resources.get()));
    // Reads regionSettings, so the first layers observation also brings up the foreground engine.
    mapLayersObserver = Providers.singleton(
        () -> new MapLayersObserver(mapConnectionManager.get(), regionSettings.get()));
    viewportProvider = Providers.singleton(() -> new ViewportProvider(mapDeviceInfo.get()));
    // Uses the general HTTP client and Moshi config from the network group, not the map download
    // client. It also gets a new credentials manager over the context and the foreground engine.
    reverseGeocodingManager = Providers.singleton(() -> ReverseGeocodingManagerFactory.newReverseGeocodingManager(
        ExploreModule.provideNdDownloadFactory(network.httpMoshiConfig.get(), network.httpClient::get),
        new BaiduCredentialsManagerImpl(context.get()),
        mapEngine.get()));
    // Combines line storage and DAOs with the viewport and reverse geocoding. Through
    // reverseGeocodingManager, its first use also creates the foreground engine.
    talbeRenManager = Providers.singleton(() -> new TalbeRenManager(
        databases.lineDataStore.get(),
        databases.talbeRenDao.get(),
        databases.lineDao.get(),
        viewportProvider.get(),
        reverseGeocodingManager.get()));

    // The saved items' map snapshots: an engine layer of their own with its own overlay controllers, fed by the
    // collection's lines, waypoints and points as the collection details show them.
    lineIdRegistry = Providers.singleton(LineIdRegistry::new);
    // A single registry that every annotation source, the mapper and the line observer factory in
    // the snapshot generator receive, so all of them see the same ids. The main map's
    // activeLineObserver gets it too.
    annotationIdRegistry = Providers.singleton(AnnotationIdRegistry::new);
    lineDisplayPrefs = Providers.singleton(
        () -> new LineDisplaySettingsRepository(preferences.defaultRxPreferences.get()));
    // The playback's lines, which the playback screen draws and the line display settings show and hide.
    playbackLineController = Providers.singleton(() -> new PlaybackLineController(
        databases.libraryDao.get(),
        databases.lineDataStore.get(),
        lineIdRegistry.get(),
        new LibraryLineMapper(),
        SchedulerProviderFactory.provideSchedulerProvider()));
    // Joins the line store with the asset record DAO. collectionItemProvider and the snapshot line
    // observer factory both read this value.
    lineSummaryRepository = Providers.singleton(
        () -> new LineSummaryRepository(databases.lineDataStore.get(), databases.assetRecordDao.get()));
    // Reads the collection database twice: once as a whole and once for its line update DAO.
    linePointUtils = Providers.singleton(() -> new LinePointUtils(
        context.get(),
        databases.collectionDatabase.get(),
        databases.lineDataStore.get(),
        databases.collectionDatabase.get().getLineUpdateDao()));
    // Builds collection items with a date-formatting mapper, TalbeRenManager, region settings and
    // the viewport, so it pulls in the foreground engine through those. The snapshot generator and
    // every collectionsObserver call share it.
    collectionItemProvider = Providers.singleton(() -> new CollectionItemProvider(
        databases.libraryDao.get(),
        talbeRenManager.get(),
        databases.lineDataStore.get(),
        new CollectionItemMapper(new DateFormatter(context.get())),
        new LibraryLineMapper(),
        regionSettings.get(),
        viewportProvider.get(),
        resources.get(),
        context.get(),
        new MapInsets(resources.get()),
        lineSummaryRepository.get()));
    // The controllers and sources are built as locals so the same instances reach both the
    // observers and the generator. annotationController and lineController are the ones the
    // observers draw with. The generator also receives one further annotation controller and five
    // further line controllers, each new and each over the same region value.
    mapSnapshotGenerator = Providers.singleton(() -> {
      // The same CollectionDetails configuration goes to MapLines, MapWaypoints, MapLinePoints and
      // the line annotation, message and inReach track sources, so each of them selects items for
      // that view.
      MapViewConfiguration configuration = MapViewConfiguration.CollectionDetails;
      RegionSettingsSource region = regionSettings.get();
      AnnotationIdRegistry annotationIds = annotationIdRegistry.get();
      MapAnnotationController annotationController = new MapAnnotationController(region);
      MapLineController lineController = new MapLineController(region);
      // mapLines and mapWaypoints are each made once in this lambda. Both go to the observers and
      // again to the generator, so the observers and the generator read the same filtered lines
      // and waypoints.
      MapLines mapLines = new MapLines(
          databases.libraryDao.get(),
          accountService.collectionFilterRepository.get(),
          databases.lineDao.get(),
          configuration);
      MapWaypoints mapWaypoints = new MapWaypoints(
          databases.libraryDao.get(), accountService.collectionFilterRepository.get(), configuration);
      // Besides the shared controllers, registries and line summaries, the line observer factory
      // gets ContextMetrics built from the display metrics and a resources holder.
      MapLineObserverFactory lineObserverFactory = new MapLineObserverFactory(
          mapLines,
          lineController,
          annotationController,
          new LibraryLineMapper(),
          databases.lineDataStore.get(),
          lineIdRegistry.get(),
          annotationIds,
          region,
          lineSummaryRepository.get(),
          ContextMetricsFactory.newInstance(
              context.get(), resources.get().getDisplayMetrics(), ResourcesHolderFactory.newInstance(resources.get())));
      // Merges waypoints, line points, line annotations, messages and inReach track points into
      // the annotation controller. The mapper and each annotation-producing source get the same
      // annotationIds registry.
      MapAnnotationObserver annotationObserver = new MapAnnotationObserver(
          annotationController,
          new MapAnnotationMapper(annotationIds),
          mapWaypoints,
          new MapCountsHolder(),
          new MapLinePoints(
              databases.libraryDao.get(),
              databases.lineDataStore.get(),
              annotationIds,
              linePointUtils.get(),
              accountService.collectionFilterRepository.get(),
              configuration),
          new LineAnnotationSource(
              databases.lineDataStore.get(),
              annotationIds,
              databases.huntRepository.get(),
              lineDisplayPrefs.get(),
              configuration),
          new MessageAnnotationProvider(
              databases.messagesDao.get(), annotationIds, configuration, preferences.mapSettingsRepository.get()),
          new MapInReachTrackPoints(databases.inReachTrackDao.get(), configuration),
          preferences.mapSettingsRepository.get(),
          annotationIds);
      // The generator renders on backgroundMapEngine, never on the foreground engine. It gets its
      // own engine layer factory over the device info, a native overlay factory and the shared
      // file lock.
      return new MapSnapshotGenerator(
          backgroundMapEngine.get(),
          annotationController,
          new MapAnnotationController(region),
          lineController,
          new MapLineController(region),
          new MapLineController(region),
          new MapLineController(region),
          new MapLineController(region),
          new MapLineController(region),
          new LanviMexOverlayController(),
          new AssetLabelsOverlayController(),
          new MapEngineLayerFactory(mapDeviceInfo.get(), new NativeOverlayFactory(resources.get()), mapFilesLock.get()),
          context.get(),
          deviceSync.unitPreferences.get(),
          lineObserverFactory,
          annotationObserver,
          mapLines,
          mapWaypoints,
          collectionItemProvider.get(),
          region,
          new MapInsets(resources.get()),
          viewportProvider.get());
    });
  }

  /** The collections observer of one screen: it queues the snapshots of the items that screen shows. */
  MapSnapshotGeneratorCollectionsObserver collectionsObserver(javax.inject.Provider<Context> context, DatabaseBindings databases) {
    // Uses the context and databases passed to this call, not the constructor's, together with the
    // shared generator and item provider. Every observer made this way therefore feeds the one
    // generator.
    return CollectionsObserverFactory.newInstance(
        mapSnapshotGenerator.get(), databases.mapSnapshotCollectionDao.get(), collectionItemProvider.get(), context.get());
  }
}
