/*
 * Builds the map's track-point objects from a track DAO and the map view configuration. get()
 * resolves both providers on each call, DAO first, and passes them to newInstance, which
 * constructs a new object every time. The output is one of the ten inputs of
 * MapAnnotationObserverFactory.
 */
package app.map2;

import di.providers.InReachTrackDao;

import dagger.internal.Factory;

import ui.map.MapInReachTrackPoints;
import ui.map.MapViewConfiguration;

import javax.inject.Provider;

public final class MapInReachTrackPointsFactory implements Factory<MapInReachTrackPoints> {
  public final Provider<InReachTrackDao> trackDaoProvider;

  public final Provider<MapViewConfiguration> configurationProvider;

  public MapInReachTrackPointsFactory(Provider<InReachTrackDao> trackDaoProvider,
      Provider<MapViewConfiguration> configurationProvider) {
    this.trackDaoProvider = trackDaoProvider;
    this.configurationProvider = configurationProvider;
  }

  public static MapInReachTrackPointsFactory create(Provider<InReachTrackDao> trackDaoProvider,
      Provider<MapViewConfiguration> configurationProvider) {
    return new MapInReachTrackPointsFactory(trackDaoProvider, configurationProvider);
  }

  /**
   * configurationProvider here is the resolved MapViewConfiguration, not a Provider.
   */
  public static MapInReachTrackPoints newInstance(InReachTrackDao trackDao,
      MapViewConfiguration configurationProvider) {
    return new MapInReachTrackPoints(trackDao, configurationProvider);
  }

  @Override
  public MapInReachTrackPoints get() {
    return newInstance(trackDaoProvider.get(), configurationProvider.get());
  }
}
