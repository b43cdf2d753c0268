/*
 * Supplies a MapWaypoints built from a LibraryDao, a CollectionFilterRepository and a
 * MapViewConfiguration. The constructor and create() store the three providers. get() resolves
 * them in that order and passes them to newInstance(), which constructs a new MapWaypoints per
 * call. SnapshotGeneratorFactory accepts a provider of this type for its mapWaypoints argument.
 */
package app.map2;

import app.library.entity.LibraryDao;

import dagger.internal.Factory;

import ui.map.MapViewConfiguration;
import ui.map.MapWaypoints;
import ui.map.mapsettings.collectionfilters.CollectionFilterRepository;

import javax.inject.Provider;

public final class WaypointsFactory implements Factory<MapWaypoints> {
  /**
   * Although it is named pointSource, this field yields the LibraryDao.
   */
  public final Provider<LibraryDao> pointSource;

  public final Provider<CollectionFilterRepository> repository;

  public final Provider<MapViewConfiguration> configuration;

  public WaypointsFactory(Provider<LibraryDao> pointSource,
      Provider<CollectionFilterRepository> repository,
      Provider<MapViewConfiguration> configuration) {
    this.pointSource = pointSource;
    this.repository = repository;
    this.configuration = configuration;
  }

  public static WaypointsFactory create(Provider<LibraryDao> pointSource,
      Provider<CollectionFilterRepository> repository,
      Provider<MapViewConfiguration> configuration) {
    return new WaypointsFactory(pointSource, repository, configuration);
  }

  public static MapWaypoints newInstance(LibraryDao pointSource,
      CollectionFilterRepository repository, MapViewConfiguration configuration) {
    return new MapWaypoints(pointSource, repository, configuration);
  }

  @Override
  public MapWaypoints get() {
    return newInstance(pointSource.get(), repository.get(), configuration.get());
  }
}
