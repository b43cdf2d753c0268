package app.map2;

import app.library.entity.HuntRepository;
import app.map.AnnotationIdRegistry;
import app.map.LineDisplayPrefs;

import bs.e_2;

import linedata.LineDataStore;

import ui.map.MapViewConfiguration;

import ut.a_2;

/**
 * Produces a LineAnnotationSource. sessionProvider supplies the LineDataStore and settingsProvider
 * the AnnotationIdRegistry.
 */
public final class TrackPointsFactory implements e_2<LineAnnotationSource> {
  public final a_2<LineDataStore> sessionProvider;

  public final a_2<AnnotationIdRegistry> settingsProvider;

  public final a_2<HuntRepository> huntRepositoryProvider;

  public final a_2<LineDisplayPrefs> displayPrefsProvider;

  public final a_2<MapViewConfiguration> configurationProvider;

  public TrackPointsFactory(a_2<LineDataStore> sessionProvider,
      a_2<AnnotationIdRegistry> settingsProvider, a_2<HuntRepository> huntRepositoryProvider,
      a_2<LineDisplayPrefs> displayPrefsProvider,
      a_2<MapViewConfiguration> configurationProvider) {
    this.sessionProvider = sessionProvider;
    this.settingsProvider = settingsProvider;
    this.huntRepositoryProvider = huntRepositoryProvider;
    this.displayPrefsProvider = displayPrefsProvider;
    this.configurationProvider = configurationProvider;
  }

  public static TrackPointsFactory create(a_2<LineDataStore> sessionProvider,
      a_2<AnnotationIdRegistry> settingsProvider, a_2<HuntRepository> huntRepositoryProvider,
      a_2<LineDisplayPrefs> displayPrefsProvider,
      a_2<MapViewConfiguration> configurationProvider) {
    return new TrackPointsFactory(sessionProvider, settingsProvider, huntRepositoryProvider, displayPrefsProvider, configurationProvider);
  }

  public static LineAnnotationSource newInstance(LineDataStore sessionProvider,
      AnnotationIdRegistry settingsProvider, HuntRepository huntRepository,
      LineDisplayPrefs displayPrefs,
      MapViewConfiguration configurationProvider) {
    return new LineAnnotationSource(sessionProvider, settingsProvider, huntRepository, displayPrefs, configurationProvider);
  }
  
  @Override
  public LineAnnotationSource get() {
    // The five providers are read in constructor order on every call, and each get() returns a new
    // LineAnnotationSource.
    return newInstance(sessionProvider.get(), settingsProvider.get(), huntRepositoryProvider.get(), displayPrefsProvider.get(), configurationProvider.get());
  }
}
