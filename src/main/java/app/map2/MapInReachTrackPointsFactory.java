package app.map2;

import di.providers.InReachTrackDao;

import bs.e_2;

import ui.map.MapInReachTrackPoints;
import ui.map.MapViewConfiguration;

import ut.a_2;

/**
 * Builds MapInReachTrackPoints from the track DAO and the map view configuration.
 * MapAnnotationObserverFactory takes the result as one of its inputs.
 */
public final class MapInReachTrackPointsFactory implements e_2<MapInReachTrackPoints> {
  public final a_2<InReachTrackDao> trackDaoProvider;

  public final a_2<MapViewConfiguration> configurationProvider;

  public MapInReachTrackPointsFactory(a_2<InReachTrackDao> trackDaoProvider,
      a_2<MapViewConfiguration> configurationProvider) {
    this.trackDaoProvider = trackDaoProvider;
    this.configurationProvider = configurationProvider;
  }

  public static MapInReachTrackPointsFactory create(a_2<InReachTrackDao> trackDaoProvider,
      a_2<MapViewConfiguration> configurationProvider) {
    return new MapInReachTrackPointsFactory(trackDaoProvider, configurationProvider);
  }

  public static MapInReachTrackPoints newInstance(InReachTrackDao trackDao,
      MapViewConfiguration configurationProvider) {
    return new MapInReachTrackPoints(trackDao, configurationProvider);
  }

  @Override
  public MapInReachTrackPoints get() {
    // Each get() builds a new instance from freshly resolved providers.
    return newInstance(trackDaoProvider.get(), configurationProvider.get());
  }
}
