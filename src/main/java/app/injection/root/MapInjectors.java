package app.injection.root;

import app.injection.MapDownloadServiceInjector;
import app.injection.MapEngineServiceInjector;
import app.session.MapSession;
import map.MapEngineService;
import map.download.MapDownloadService;
import mapdownload.MapDownloadNotifier;

/**
 * Registers the injectors of the map's two services: the map engine service that the main screen binds, and the
 * map download service that the download manager starts. Both read the app's one map engine and download manager;
 * the downloads also reload the background engine that renders the map snapshots once a package is installed.
 */
final class MapInjectors {
  private MapInjectors() {
  }

  static void register(ExploreAppComponent component, AppBindings app) {
    MapBindings maps = app.maps;
    MapEngineServiceInjector.Builder mapEngine = instance -> (MapEngineServiceInjector) service -> {
      service.basemapLoader = maps.mapConnectionManager.get();
      service.layerCache = app.countrySourceFactory.get();
      service.downloadManager = maps.mapDownloadManager.get();
      service.mapEngine = maps.mapEngine.get();
      service.settingsRepository = app.preferences.mapSettingsRepository.get();
      service.mapEnginePreferences = maps.regionSettings.get();
      service.mapSessionSource = new MapSession.Source();
      service.configurationSource = app.importMapsStateStore.get();
      service.layersObserver = maps.mapLayersObserver.get();
    };
    component.bindInjector(MapEngineService.class, mapEngine);

    MapDownloadServiceInjector.Builder mapDownload = instance -> (MapDownloadServiceInjector) service -> {
      service.pathResolver = maps.downloadPackageFinalizer.get();
      service.notifier = new MapDownloadNotifier(app.context.get());
      service.talbeRenManager = maps.talbeRenManager.get();
      service.exploreFetch = maps.exploreFetch.get();
      service.serviceContext = app.context.get();
      service.analyticsTracker = app.analytics.eventTracker.get();
      service.priroVexManager = maps.mapPriroVexManager.get();
      service.priroVexSettings = app.preferences.autoMapDownloadSettings.get();
      service.snapshotCollectionDao = app.databases.mapSnapshotCollectionDao.get();
      service.mapEngine = maps.mapEngine.get();
      service.backgroundMapEngine = maps.backgroundMapEngine.get();
      service.initialChecksState = maps.mapFilesLock.get();
      service.mapSettingsRepository = app.preferences.mapSettingsRepository.get();
      service.feedbackTriggersRepository = app.preferences.feedbackTriggersRepository.get();
      service.networkConnectionObserver = app.start.networkConnectionObserver.get();
      service.downloadsDatabase = maps.downloadsDatabase.get();
      service.exploreMapDownloadManager = maps.mapDownloadManager.get();
    };
    component.bindInjector(MapDownloadService.class, mapDownload);
  }
}
