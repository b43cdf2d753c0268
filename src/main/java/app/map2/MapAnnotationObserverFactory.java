package app.map2;

import bs.e_2;

import com.garmin.mapengine.MapAnnotationController;

import app.map.AnnotationIdRegistry;

import ui.map.MapAnnotationObserver;
import ui.map.MapInReachTrackPoints;
import ui.map.MapLinePoints;
import ui.map.MapSettingsRepository;
import ui.map.MapWaypoints;

import ut.a_2;

/**
 * Builds a MapAnnotationObserver from ten dependencies. Some are built by sibling factories here:
 * MessageAnnotationProvider by InReachMessagesFactory, LineAnnotationSource by TrackPointsFactory
 * and MapInReachTrackPoints by MapInReachTrackPointsFactory.
 */
public final class MapAnnotationObserverFactory implements e_2<MapAnnotationObserver> {
  public final a_2<MapAnnotationController> controllerProvider;

  public final a_2<MapAnnotationMapper> mapperProvider;

  public final a_2<MapWaypoints> waypointsProvider;

  public final a_2<MapCountsHolder> countsProvider;

  public final a_2<MapLinePoints> linePointsProvider;

  public final a_2<LineAnnotationSource> lineAnnotationProvider;

  public final a_2<MessageAnnotationProvider> messageAnnotationProvider;

  public final a_2<MapInReachTrackPoints> trackPointsProvider;

  public final a_2<MapSettingsRepository> settingsRepositoryProvider;

  public final a_2<AnnotationIdRegistry> idRegistryProvider;

  public MapAnnotationObserverFactory(a_2<MapAnnotationController> controllerProvider,
      a_2<MapAnnotationMapper> mapperProvider, a_2<MapWaypoints> waypointsProvider,
      a_2<MapCountsHolder> countsProvider, a_2<MapLinePoints> linePointsProvider,
      a_2<LineAnnotationSource> lineAnnotationProvider, a_2<MessageAnnotationProvider> messageAnnotationProvider,
      a_2<MapInReachTrackPoints> trackPointsProvider,
      a_2<MapSettingsRepository> settingsRepositoryProvider,
      a_2<AnnotationIdRegistry> idRegistryProvider) {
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

  public static MapAnnotationObserverFactory create(a_2<MapAnnotationController> controllerProvider,
      a_2<MapAnnotationMapper> mapperProvider, a_2<MapWaypoints> waypointsProvider,
      a_2<MapCountsHolder> countsProvider, a_2<MapLinePoints> linePointsProvider,
      a_2<LineAnnotationSource> lineAnnotationProvider, a_2<MessageAnnotationProvider> messageAnnotationProvider,
      a_2<MapInReachTrackPoints> trackPointsProvider,
      a_2<MapSettingsRepository> settingsRepositoryProvider,
      a_2<AnnotationIdRegistry> idRegistryProvider) {
    return new MapAnnotationObserverFactory(controllerProvider, mapperProvider, waypointsProvider, countsProvider, linePointsProvider, lineAnnotationProvider, messageAnnotationProvider, trackPointsProvider, settingsRepositoryProvider, idRegistryProvider);
  }

  /**
   * Arguments pass through in constructor order. All ten parameter types are distinct, so the
   * compiler rejects any swapped pair.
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
    // Each get() resolves all ten providers and returns a new observer. The factory keeps no built
    // instance.
    return newInstance(controllerProvider.get(), mapperProvider.get(), waypointsProvider.get(), countsProvider.get(), linePointsProvider.get(), lineAnnotationProvider.get(), messageAnnotationProvider.get(), trackPointsProvider.get(), settingsRepositoryProvider.get(), idRegistryProvider.get());
  }
}
