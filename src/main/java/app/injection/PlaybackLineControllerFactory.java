package app.injection;

import app.library.entity.LibraryDao;
import app.map.LineIdRegistry;
import app.playback.PlaybackLineController;
import app.settings3.SchedulerProvider;
import bs.e_2;
import bs.h_2;
import library.LibraryLineMapper;
import linedata.LineDataStore;
import ut.a_2;

/**
 * Assembles PlaybackLineController from five dependencies. Each dependency has its own provider
 * field, and all are resolved lazily in get().
 */
public final class PlaybackLineControllerFactory implements e_2<PlaybackLineController> {
  public final a_2<LibraryDao> libraryDaoProvider;

  public final a_2<LineDataStore> lineDataStoreProvider;

  public final a_2<LineIdRegistry> lineIdRegistryProvider;

  public final a_2<LibraryLineMapper> libraryLineMapperProvider;

  public final a_2<SchedulerProvider> schedulersProvider;

  /**
   * Providers are only stored here. Nothing is resolved until get() is called.
   */
  public PlaybackLineControllerFactory(a_2<LibraryDao> libraryDaoProvider, a_2<LineDataStore> lineDataStoreProvider,
      a_2<LineIdRegistry> lineIdRegistryProvider, a_2<LibraryLineMapper> libraryLineMapperProvider,
      a_2<SchedulerProvider> schedulersProvider) {
    this.libraryDaoProvider = libraryDaoProvider;
    this.lineDataStoreProvider = lineDataStoreProvider;
    this.lineIdRegistryProvider = lineIdRegistryProvider;
    this.libraryLineMapperProvider = libraryLineMapperProvider;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public PlaybackLineController get() {
    // All five providers are resolved on every call, in the same order as
    // providePlaybackLineController's parameters.
    return providePlaybackLineController(libraryDaoProvider.get(), lineDataStoreProvider.get(), lineIdRegistryProvider.get(), libraryLineMapperProvider.get(), schedulersProvider.get());
  }

  public static PlaybackLineControllerFactory create(a_2<LibraryDao> libraryDaoProvider,
      a_2<LineDataStore> lineDataStoreProvider, a_2<LineIdRegistry> lineIdRegistryProvider,
      a_2<LibraryLineMapper> libraryLineMapperProvider, a_2<SchedulerProvider> schedulersProvider) {
    return new PlaybackLineControllerFactory(libraryDaoProvider, lineDataStoreProvider, lineIdRegistryProvider, libraryLineMapperProvider, schedulersProvider);
  }

  /**
   * The argument order must match CollectionModule.createPlaybackManager's parameters. Each
   * argument has a distinct type, so a swap fails to compile.
   */
  public static PlaybackLineController providePlaybackLineController(LibraryDao libraryDao,
      LineDataStore lineDataStore, LineIdRegistry lineIdRegistry,
      LibraryLineMapper libraryLineMapper, SchedulerProvider schedulerProvider) {
    // The method name says "PlaybackManager", but the result is returned as
    // PlaybackLineController.
    return h_2.f(CollectionModule.createPlaybackManager(libraryDao, lineDataStore, lineIdRegistry, libraryLineMapper, schedulerProvider));
  }
}
