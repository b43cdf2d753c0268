/*
 * Assembles a PlaybackLineController from a LibraryDao, a LineDataStore, a LineIdRegistry, a
 * LibraryLineMapper and a SchedulerProvider by passing them to
 * CollectionModule.createPlaybackManager. The constructor or create only stores the five
 * providers, and every get call reads them anew in constructor order while the factory caches
 * nothing. The static providePlaybackLineController does the same work for callers holding the
 * values directly, and a null result becomes an exception.
 */
package app.injection;

import app.library.entity.LibraryDao;
import app.map.LineIdRegistry;
import app.playback.PlaybackLineController;
import app.settings3.SchedulerProvider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import library.LibraryLineMapper;
import linedata.LineDataStore;
import javax.inject.Provider;

public final class PlaybackLineControllerFactory implements Factory<PlaybackLineController> {
  public final Provider<LibraryDao> libraryDaoProvider;

  public final Provider<LineDataStore> lineDataStoreProvider;

  public final Provider<LineIdRegistry> lineIdRegistryProvider;

  public final Provider<LibraryLineMapper> libraryLineMapperProvider;

  public final Provider<SchedulerProvider> schedulersProvider;

  /**
   * Only assigns the providers and calls none, so nothing is built until get runs.
   */
  public PlaybackLineControllerFactory(Provider<LibraryDao> libraryDaoProvider, Provider<LineDataStore> lineDataStoreProvider,
      Provider<LineIdRegistry> lineIdRegistryProvider, Provider<LibraryLineMapper> libraryLineMapperProvider,
      Provider<SchedulerProvider> schedulersProvider) {
    this.libraryDaoProvider = libraryDaoProvider;
    this.lineDataStoreProvider = lineDataStoreProvider;
    this.lineIdRegistryProvider = lineIdRegistryProvider;
    this.libraryLineMapperProvider = libraryLineMapperProvider;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public PlaybackLineController get() {
    // Each call fetches all five values again, so two calls may pass createPlaybackManager
    // different instances unless the providers themselves share objects.
    return providePlaybackLineController(libraryDaoProvider.get(), lineDataStoreProvider.get(), lineIdRegistryProvider.get(), libraryLineMapperProvider.get(), schedulersProvider.get());
  }

  public static PlaybackLineControllerFactory create(Provider<LibraryDao> libraryDaoProvider,
      Provider<LineDataStore> lineDataStoreProvider, Provider<LineIdRegistry> lineIdRegistryProvider,
      Provider<LibraryLineMapper> libraryLineMapperProvider, Provider<SchedulerProvider> schedulersProvider) {
    return new PlaybackLineControllerFactory(libraryDaoProvider, lineDataStoreProvider, lineIdRegistryProvider, libraryLineMapperProvider, schedulersProvider);
  }

  public static PlaybackLineController providePlaybackLineController(LibraryDao libraryDao,
      LineDataStore lineDataStore, LineIdRegistry lineIdRegistry,
      LibraryLineMapper libraryLineMapper, SchedulerProvider schedulerProvider) {
    // The module method is named createPlaybackManager but its result is returned as a
    // PlaybackLineController; a null result throws a NullPointerException.
    return Preconditions.checkNotNullFromProvides(CollectionModule.createPlaybackManager(libraryDao, lineDataStore, lineIdRegistry, libraryLineMapper, schedulerProvider));
  }
}
