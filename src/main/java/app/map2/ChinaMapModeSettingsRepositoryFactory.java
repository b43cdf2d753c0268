package app.map2;

import app.library.entity.CoordinateSystemChecker;

import bs.e_2;

import com.garmin.mapengine.MapEngine;

import ui.map.ChinaMapModeSettingsRepository;

import ut.a_2;

/**
 * Builds a ChinaMapModeSettingsRepository from a ChinaMapModePreference, a CoordinateSystemChecker
 * and a MapEngine. The preference is the type ChinaMapModeFactory produces.
 */
public final class ChinaMapModeSettingsRepositoryFactory implements e_2<ChinaMapModeSettingsRepository> {
  public final a_2<ChinaMapModePreference> settingsProvider;

  public final a_2<CoordinateSystemChecker> coordinateCheckerProvider;

  public final a_2<MapEngine> engineProvider;

  public ChinaMapModeSettingsRepositoryFactory(
      a_2<ChinaMapModePreference> settingsProvider,
      a_2<CoordinateSystemChecker> coordinateCheckerProvider, a_2<MapEngine> engineProvider) {
    this.settingsProvider = settingsProvider;
    this.coordinateCheckerProvider = coordinateCheckerProvider;
    this.engineProvider = engineProvider;
  }

  public static ChinaMapModeSettingsRepositoryFactory create(a_2<ChinaMapModePreference> settingsProvider,
      a_2<CoordinateSystemChecker> coordinateCheckerProvider, a_2<MapEngine> engineProvider
  ) {
    return new ChinaMapModeSettingsRepositoryFactory(settingsProvider, coordinateCheckerProvider, engineProvider);
  }

  public static ChinaMapModeSettingsRepository newInstance(ChinaMapModePreference settingsStore,
      CoordinateSystemChecker coordinateChecker, MapEngine engineProvider
  ) {
    return new ChinaMapModeSettingsRepository(settingsStore, coordinateChecker, engineProvider);
  }

  @Override
  public ChinaMapModeSettingsRepository get() {
    // All three providers are read on every call, so every get() returns a new repository.
    return newInstance(settingsProvider.get(), coordinateCheckerProvider.get(), engineProvider.get());
  }
}
