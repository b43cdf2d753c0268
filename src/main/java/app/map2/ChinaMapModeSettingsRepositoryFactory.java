/*
 * Builds ChinaMapModeSettingsRepository objects from a ChinaMapModePreference, a
 * CoordinateSystemChecker and a MapEngine. The three providers are fixed at construction. Each
 * get() reads them in that order and passes the results to newInstance, so every call yields a
 * separate repository even if the providers return shared objects. The preference it needs is the
 * type ChinaMapModeFactory produces.
 */
package app.map2;

import app.library.entity.CoordinateSystemChecker;

import dagger.internal.Factory;

import com.garmin.mapengine.MapEngine;

import ui.map.ChinaMapModeSettingsRepository;

import javax.inject.Provider;

public final class ChinaMapModeSettingsRepositoryFactory implements Factory<ChinaMapModeSettingsRepository> {
  public final Provider<ChinaMapModePreference> settingsProvider;

  public final Provider<CoordinateSystemChecker> coordinateCheckerProvider;

  public final Provider<MapEngine> engineProvider;

  public ChinaMapModeSettingsRepositoryFactory(
      Provider<ChinaMapModePreference> settingsProvider,
      Provider<CoordinateSystemChecker> coordinateCheckerProvider, Provider<MapEngine> engineProvider) {
    this.settingsProvider = settingsProvider;
    this.coordinateCheckerProvider = coordinateCheckerProvider;
    this.engineProvider = engineProvider;
  }

  public static ChinaMapModeSettingsRepositoryFactory create(Provider<ChinaMapModePreference> settingsProvider,
      Provider<CoordinateSystemChecker> coordinateCheckerProvider, Provider<MapEngine> engineProvider
  ) {
    return new ChinaMapModeSettingsRepositoryFactory(settingsProvider, coordinateCheckerProvider, engineProvider);
  }

  /**
   * The parameter engineProvider is a MapEngine value, not a Provider; only the factory's field of
   * that name is a Provider.
   */
  public static ChinaMapModeSettingsRepository newInstance(ChinaMapModePreference settingsStore,
      CoordinateSystemChecker coordinateChecker, MapEngine engineProvider
  ) {
    return new ChinaMapModeSettingsRepository(settingsStore, coordinateChecker, engineProvider);
  }

  @Override
  public ChinaMapModeSettingsRepository get() {
    return newInstance(settingsProvider.get(), coordinateCheckerProvider.get(), engineProvider.get());
  }
}
