/*
 * Despite its name, builds LineAnnotationSource objects. get() resolves a LineDataStore, an
 * AnnotationIdRegistry, a HuntRepository, LineDisplayPrefs and the MapViewConfiguration, in that
 * order, and passes them to newInstance, which constructs a new source on every call. The five
 * providers are stored once, unchecked, in public final fields. The output fills the
 * lineAnnotationProvider slot of MapAnnotationObserverFactory.
 */
package app.map2;

import app.library.entity.HuntRepository;
import app.map.AnnotationIdRegistry;
import app.map.LineDisplayPrefs;

import dagger.internal.Factory;

import linedata.LineDataStore;

import ui.map.MapViewConfiguration;

import javax.inject.Provider;

public final class TrackPointsFactory implements Factory<LineAnnotationSource> {
  public final Provider<LineDataStore> sessionProvider;

  /**
   * Named settingsProvider but yields the AnnotationIdRegistry; the message annotation factory
   * uses the same field name for the same type.
   */
  public final Provider<AnnotationIdRegistry> settingsProvider;

  public final Provider<HuntRepository> huntRepositoryProvider;

  public final Provider<LineDisplayPrefs> displayPrefsProvider;

  public final Provider<MapViewConfiguration> configurationProvider;

  public TrackPointsFactory(Provider<LineDataStore> sessionProvider,
      Provider<AnnotationIdRegistry> settingsProvider, Provider<HuntRepository> huntRepositoryProvider,
      Provider<LineDisplayPrefs> displayPrefsProvider,
      Provider<MapViewConfiguration> configurationProvider) {
    this.sessionProvider = sessionProvider;
    this.settingsProvider = settingsProvider;
    this.huntRepositoryProvider = huntRepositoryProvider;
    this.displayPrefsProvider = displayPrefsProvider;
    this.configurationProvider = configurationProvider;
  }

  public static TrackPointsFactory create(Provider<LineDataStore> sessionProvider,
      Provider<AnnotationIdRegistry> settingsProvider, Provider<HuntRepository> huntRepositoryProvider,
      Provider<LineDisplayPrefs> displayPrefsProvider,
      Provider<MapViewConfiguration> configurationProvider) {
    return new TrackPointsFactory(sessionProvider, settingsProvider, huntRepositoryProvider, displayPrefsProvider, configurationProvider);
  }

  /**
   * The sessionProvider, settingsProvider and configurationProvider parameters are resolved
   * values, not Providers; only huntRepository and displayPrefs are named for what they hold.
   */
  public static LineAnnotationSource newInstance(LineDataStore sessionProvider,
      AnnotationIdRegistry settingsProvider, HuntRepository huntRepository,
      LineDisplayPrefs displayPrefs,
      MapViewConfiguration configurationProvider) {
    return new LineAnnotationSource(sessionProvider, settingsProvider, huntRepository, displayPrefs, configurationProvider);
  }
  
  @Override
  public LineAnnotationSource get() {
    return newInstance(sessionProvider.get(), settingsProvider.get(), huntRepositoryProvider.get(), displayPrefsProvider.get(), configurationProvider.get());
  }
}
