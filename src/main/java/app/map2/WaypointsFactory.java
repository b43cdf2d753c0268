package app.map2;

import app.library.entity.LibraryDao;

import bs.e_2;

import ui.map.MapViewConfiguration;
import ui.map.MapWaypoints;
import ui.map.mapsettings.collectionfilters.CollectionFilterRepository;

import ut.a_2;

/**
 * Produces a new MapWaypoints on every get(). Nothing is cached, so any sharing of the DAO, filter
 * repository or view configuration comes from the holders passed in.
 */
public final class WaypointsFactory implements e_2<MapWaypoints> {
  public final a_2<LibraryDao> pointSource;

  public final a_2<CollectionFilterRepository> repository;

  public final a_2<MapViewConfiguration> configuration;

  public WaypointsFactory(a_2<LibraryDao> pointSource,
      a_2<CollectionFilterRepository> repository,
      a_2<MapViewConfiguration> configuration) {
    this.pointSource = pointSource;
    this.repository = repository;
    this.configuration = configuration;
  }

  public static WaypointsFactory create(a_2<LibraryDao> pointSource,
      a_2<CollectionFilterRepository> repository,
      a_2<MapViewConfiguration> configuration) {
    return new WaypointsFactory(pointSource, repository, configuration);
  }

  public static MapWaypoints newInstance(LibraryDao pointSource,
      CollectionFilterRepository repository, MapViewConfiguration configuration) {
    return new MapWaypoints(pointSource, repository, configuration);
  }

  @Override
  public MapWaypoints get() {
    // Holders are read in constructor order: DAO, filter repository, then view configuration.
    return newInstance(pointSource.get(), repository.get(), configuration.get());
  }
}
