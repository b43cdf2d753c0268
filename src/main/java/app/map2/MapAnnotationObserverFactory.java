/*
 * Assembles a MapAnnotationObserver from ten collaborators: the annotation controller, a
 * MapAnnotationMapper, waypoint, line-point and track-point sources, a MapCountsHolder, the line
 * and message annotation sources, the map settings repository and the AnnotationIdRegistry. The
 * ten providers are held in public final fields. get() resolves every one of them on each call and
 * passes the values in position through newInstance to the observer constructor. The line and
 * message annotation sources and the track-point source come from sibling factories in this
 * package.
 */
package app.map2;

import dagger.internal.Factory;

import com.garmin.mapengine.MapAnnotationController;

import app.map.AnnotationIdRegistry;

import ui.map.MapAnnotationObserver;
import ui.map.MapInReachTrackPoints;
import ui.map.MapLinePoints;
import ui.map.MapSettingsRepository;
import ui.map.MapWaypoints;

import javax.inject.Provider;

public final class MapAnnotationObserverFactory implements Factory<MapAnnotationObserver> {
  public final Provider<MapAnnotationController> controllerProvider;

  public final Provider<MapAnnotationMapper> mapperProvider;

  public final Provider<MapWaypoints> waypointsProvider;

  public final Provider<MapCountsHolder> countsProvider;

  public final Provider<MapLinePoints> linePointsProvider;

  /**
   * Supplies the LineAnnotationSource, which TrackPointsFactory builds from line data, a hunt
   * repository, display preferences and the map view configuration.
   */
  public final Provider<LineAnnotationSource> lineAnnotationProvider;

  public final Provider<MessageAnnotationProvider> messageAnnotationProvider;

  public final Provider<MapInReachTrackPoints> trackPointsProvider;

  public final Provider<MapSettingsRepository> settingsRepositoryProvider;

  /**
   * The same AnnotationIdRegistry type also feeds the line and message annotation sources. Whether
   * they share one instance depends on how its provider is bound.
   */
  public final Provider<AnnotationIdRegistry> idRegistryProvider;

  /**
   * The constructor only stores the providers and calls none of them, so building the factory
   * creates no dependency until get() runs.
   */
  public MapAnnotationObserverFactory(Provider<MapAnnotationController> controllerProvider,
      Provider<MapAnnotationMapper> mapperProvider, Provider<MapWaypoints> waypointsProvider,
      Provider<MapCountsHolder> countsProvider, Provider<MapLinePoints> linePointsProvider,
      Provider<LineAnnotationSource> lineAnnotationProvider, Provider<MessageAnnotationProvider> messageAnnotationProvider,
      Provider<MapInReachTrackPoints> trackPointsProvider,
      Provider<MapSettingsRepository> settingsRepositoryProvider,
      Provider<AnnotationIdRegistry> idRegistryProvider) {
    this.controllerProvider = controllerProvider;
    this.mapperProvider = mapperProvider;
    this.waypointsProvider = waypointsProvider;
    this.countsProvider = countsProvider;
    this.linePointsProvider = linePointsProvider;
    this.lineAnnotationProvider = lineAnnotationProvider;
    this.messageAnnotationProvider = messageAnnotationProvider;
    this.trackPointsProvider = trackPointsProvider;
    this.settingsRepositoryProvider = settingsRepositoryProvider;
    this.idRegistryProvider = idRegistryProvider;
  }

  public static MapAnnotationObserverFactory create(Provider<MapAnnotationController> controllerProvider,
      Provider<MapAnnotationMapper> mapperProvider, Provider<MapWaypoints> waypointsProvider,
      Provider<MapCountsHolder> countsProvider, Provider<MapLinePoints> linePointsProvider,
      Provider<LineAnnotationSource> lineAnnotationProvider, Provider<MessageAnnotationProvider> messageAnnotationProvider,
      Provider<MapInReachTrackPoints> trackPointsProvider,
      Provider<MapSettingsRepository> settingsRepositoryProvider,
      Provider<AnnotationIdRegistry> idRegistryProvider) {
    return new MapAnnotationObserverFactory(controllerProvider, mapperProvider, waypointsProvider, countsProvider, linePointsProvider, lineAnnotationProvider, messageAnnotationProvider, trackPointsProvider, settingsRepositoryProvider, idRegistryProvider);
  }

  /**
   * Parameter order mirrors the observer constructor. Because the ten parameter types all differ,
   * callers of newInstance cannot swap two arguments without a compile error.
   */
  public static MapAnnotationObserver newInstance(MapAnnotationController controller,
      MapAnnotationMapper mapper, MapWaypoints waypointsProvider, MapCountsHolder counts,
      MapLinePoints linePointsProvider, LineAnnotationSource lineAnnotations,
      MessageAnnotationProvider messageAnnotations, MapInReachTrackPoints trackPointsProvider,
      MapSettingsRepository settingsRepositoryProvider, AnnotationIdRegistry idRegistry) {
    return new MapAnnotationObserver(controller, mapper, waypointsProvider, counts, linePointsProvider, lineAnnotations, messageAnnotations, trackPointsProvider, settingsRepositoryProvider, idRegistry);
  }

  @Override
  public MapAnnotationObserver get() {
    // Each call resolves all ten providers. If one throws, the build stops after the earlier
    // providers have already run, and no observer is created.
    return newInstance(controllerProvider.get(), mapperProvider.get(), waypointsProvider.get(), countsProvider.get(), linePointsProvider.get(), lineAnnotationProvider.get(), messageAnnotationProvider.get(), trackPointsProvider.get(), settingsRepositoryProvider.get(), idRegistryProvider.get());
  }
}
