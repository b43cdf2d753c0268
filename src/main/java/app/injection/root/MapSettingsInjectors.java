package app.injection.root;

import app.injection.LineDisplaySettingsFragmentSubcomponent;
import app.injection.ManageMapsFragmentSubcomponent;
import app.injection.MapSettingsMasterFragmentSubcomponent;
import app.collection.mapping.CollectionItemMapper;
import app.shared.variant.LineDisplaySettingsViewModelFactory;
import map.lordevia.LordeViaWorker;
import ui.map.mapsettings.MapSettingsMasterFragment;
import ui.map.mapsettings.linefilters.LineDisplaySettingsFragment;
import ui.map.mapsettings.maps.ManageMapsFragment;
import ui.stringformat.DateFormatter;
import ui.stringformat.SpeedFormatter;

/**
 * Registers the injectors of the map settings sheet and of its pages that the sheet opens over its settings list: the
 * line display settings (which also set the playback's line visibilities) and the installed maps. The sheet and its
 * pages share the map screen's map state (the settings view model is the activity's); the stores, repositories and
 * services are the app's.
 */
final class MapSettingsInjectors {
  private MapSettingsInjectors() {
  }

  static void register(ExploreAppComponent component, AppBindings app, MapScreenBindings screen) {
    MapBindings maps = app.maps;
    MapSettingsMasterFragmentSubcomponent.Builder master =
        instance -> (MapSettingsMasterFragmentSubcomponent) fragment -> {
          fragment.sharedPrefs = screen.mapStateStore.get();
          fragment.viewModelFactory = DetailsInjectors.mapSettingsViewModelFactory(app);
          fragment.trackOnMapSettings = maps.lineDisplayPrefs.get();
        };
    component.bindInjector(MapSettingsMasterFragment.class, master);

    LineDisplaySettingsFragmentSubcomponent.Builder lineDisplay =
        instance -> (LineDisplaySettingsFragmentSubcomponent) fragment -> {
          fragment.settingsRoot = screen.mapStateStore.get();
          fragment.viewModelFactory = new LineDisplaySettingsViewModelFactory(
              maps.playbackLineController.get(),
              app.databases.libraryDao.get(),
              maps.lineDisplayPrefs.get(),
              new SpeedFormatter(app.resources.get()),
              app.deviceSync.unitPreferences.get(),
              app.resources.get(),
              new CollectionItemMapper(new DateFormatter(app.context.get())));
          fragment.viewModelProvider = DetailsInjectors.mapSettingsViewModelFactory(app);
        };
    component.bindInjector(LineDisplaySettingsFragment.class, lineDisplay);

    // The installed maps: the view model reloads the map engine and then the background engine after a change.
    ManageMapsFragmentSubcomponent.Builder manageMaps = instance -> (ManageMapsFragmentSubcomponent) fragment -> {
      fragment.application = component.application;
      fragment.downloadManager = maps.mapDownloadManager.get();
      fragment.lordeViaWorker = new LordeViaWorker.LordeViaScheduler(component.work.workManager.get());
      fragment.chinaMapModeSettings = maps.regionSettings.get();
      fragment.mapSettingsRepository = app.preferences.mapSettingsRepository.get();
      fragment.sharedViewModelFactory = DetailsInjectors.mapSettingsViewModelFactory(app);
      fragment.offlineMapEngine = maps.mapEngine.get();
      fragment.mapEngine = maps.backgroundMapEngine.get();
      fragment.mapStorage = app.analytics.eventTracker.get();
      fragment.mapDisplaySettings = maps.mapConnectionManager.get();
      fragment.mapSettingsStore = screen.mapStateStore.get();
    };
    component.bindInjector(ManageMapsFragment.class, manageMaps);
  }
}
