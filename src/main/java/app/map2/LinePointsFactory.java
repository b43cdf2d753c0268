/*
 * Supplies a MapLinePoints assembled from six dependencies: a LibraryDao, a LineDataStore, an
 * AnnotationIdRegistry, a LinePointUtils, a CollectionFilterRepository and a MapViewConfiguration.
 * The providers are stored unresolved. get() resolves all six in declaration order and passes them
 * to newInstance(), which constructs a new MapLinePoints per call. Several field names do not
 * match their types, so match arguments by type when changing the parameter list.
 */
package app.map2;

import app.library.entity.LibraryDao;
import app.map.AnnotationIdRegistry;

import dagger.internal.Factory;

import linedata.LineDataStore;

import ui.details.point.LinePointUtils;
import ui.map.MapLinePoints;
import ui.map.MapViewConfiguration;
import ui.map.mapsettings.collectionfilters.CollectionFilterRepository;

import javax.inject.Provider;

public final class LinePointsFactory implements Factory<MapLinePoints> {
  /**
   * The field named pointSource yields the LibraryDao, trackSource yields the LineDataStore, and
   * annotationObserver yields the AnnotationIdRegistry.
   */
  public final Provider<LibraryDao> pointSource;

  public final Provider<LineDataStore> trackSource;

  public final Provider<AnnotationIdRegistry> annotationObserver;

  public final Provider<LinePointUtils> utils;

  public final Provider<CollectionFilterRepository> repository;

  public final Provider<MapViewConfiguration> configuration;

  public LinePointsFactory(Provider<LibraryDao> pointSource,
      Provider<LineDataStore> trackSource, Provider<AnnotationIdRegistry> annotationObserver,
      Provider<LinePointUtils> utils, Provider<CollectionFilterRepository> repository,
      Provider<MapViewConfiguration> configuration) {
    this.pointSource = pointSource;
    this.trackSource = trackSource;
    this.annotationObserver = annotationObserver;
    this.utils = utils;
    this.repository = repository;
    this.configuration = configuration;
  }

  public static LinePointsFactory create(Provider<LibraryDao> pointSource,
      Provider<LineDataStore> trackSource, Provider<AnnotationIdRegistry> annotationObserver,
      Provider<LinePointUtils> utils, Provider<CollectionFilterRepository> repository,
      Provider<MapViewConfiguration> configuration) {
    return new LinePointsFactory(pointSource, trackSource, annotationObserver, utils, repository, configuration);
  }

  public static MapLinePoints newInstance(LibraryDao pointSource,
      LineDataStore trackSource, AnnotationIdRegistry annotationObserver,
      LinePointUtils utils, CollectionFilterRepository repository,
      MapViewConfiguration configuration) {
    return new MapLinePoints(pointSource, trackSource, annotationObserver, utils, repository, configuration);
  }

  @Override
  public MapLinePoints get() {
    // The argument order must follow newInstance(). Its six parameter types are all distinct, so
    // an argument out of place fails to compile instead of silently wiring the wrong dependency.
    return newInstance(pointSource.get(), trackSource.get(), annotationObserver.get(), utils.get(), repository.get(), configuration.get());
  }
}
