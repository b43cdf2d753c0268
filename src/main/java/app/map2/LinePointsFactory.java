package app.map2;

import app.library.entity.LibraryDao;
import app.map.AnnotationIdRegistry;

import bs.e_2;

import linedata.LineDataStore;

import ui.details.point.LinePointUtils;
import ui.map.MapLinePoints;
import ui.map.MapViewConfiguration;
import ui.map.mapsettings.collectionfilters.CollectionFilterRepository;

import ut.a_2;

/**
 * Builds a new MapLinePoints on every get(). All six dependencies are read from their holders
 * inside get(), so none is resolved when the factory is made through the constructor or create().
 */
public final class LinePointsFactory implements e_2<MapLinePoints> {
  public final a_2<LibraryDao> pointSource;

  public final a_2<LineDataStore> trackSource;

  public final a_2<AnnotationIdRegistry> annotationObserver;

  public final a_2<LinePointUtils> utils;

  public final a_2<CollectionFilterRepository> repository;

  public final a_2<MapViewConfiguration> configuration;

  public LinePointsFactory(a_2<LibraryDao> pointSource,
      a_2<LineDataStore> trackSource, a_2<AnnotationIdRegistry> annotationObserver,
      a_2<LinePointUtils> utils, a_2<CollectionFilterRepository> repository,
      a_2<MapViewConfiguration> configuration) {
    this.pointSource = pointSource;
    this.trackSource = trackSource;
    this.annotationObserver = annotationObserver;
    this.utils = utils;
    this.repository = repository;
    this.configuration = configuration;
  }

  public static LinePointsFactory create(a_2<LibraryDao> pointSource,
      a_2<LineDataStore> trackSource, a_2<AnnotationIdRegistry> annotationObserver,
      a_2<LinePointUtils> utils, a_2<CollectionFilterRepository> repository,
      a_2<MapViewConfiguration> configuration) {
    return new LinePointsFactory(pointSource, trackSource, annotationObserver, utils, repository, configuration);
  }

  /**
   * Parameter order must match MapLinePoints exactly. The six types are all distinct, so a
   * misordered call will not compile.
   */
  public static MapLinePoints newInstance(LibraryDao pointSource,
      LineDataStore trackSource, AnnotationIdRegistry annotationObserver,
      LinePointUtils utils, CollectionFilterRepository repository,
      MapViewConfiguration configuration) {
    return new MapLinePoints(pointSource, trackSource, annotationObserver, utils, repository, configuration);
  }

  @Override
  public MapLinePoints get() {
    // get() is called on each holder left to right before the constructor runs.
    return newInstance(pointSource.get(), trackSource.get(), annotationObserver.get(), utils.get(), repository.get(), configuration.get());
  }
}
