/*
 * Supplies CollectionItemProvider objects to the dependency-injection graph. Each of the eleven
 * Provider fields yields one constructor argument. get() pulls a value from every provider and
 * hands them, in the constructor's order, to newInstance, which builds a new
 * CollectionItemProvider on each call. create is a static route to the constructor. newInstance
 * lets a caller build the provider from values it already holds, bypassing the Provider fields.
 */
package app.collection.mapping;

import android.content.Context;
import android.content.res.Resources;

import app.collections2.LineSummaryRepository;
import app.details.MapInsets;
import app.library.entity.LibraryDao;
import app.map.RegionSettingsSource;

import dagger.internal.Factory;

import geo3.MapViewFactory;

import library.LibraryLineMapper;

import linedata.LineDataStore;

import ui.collection.collectionitems.CollectionItemProvider;
import ui.collection.library.TalbeRenManager;

import javax.inject.Provider;

/**
 * Implements Dagger's Factory so the graph can ask it for instances. Its only state is the
 * providers, which are set once, so calls to get() do not affect one another.
 */
public final class CollectionItemProviderFactory implements Factory<CollectionItemProvider> {
  /**
   * Field names here do not describe their types, so pair each field with a constructor parameter
   * by its Provider type; for example, dataRepositoryProvider yields the LibraryDao.
   */
  public final Provider<LibraryDao> dataRepositoryProvider;
  public final Provider<TalbeRenManager> talbeRenProvider;
  public final Provider<LineDataStore> trackStoreProvider;
  public final Provider<CollectionItemMapper> drawableWrapperProvider;
  public final Provider<LibraryLineMapper> settingsStoreProvider;
  public final Provider<RegionSettingsSource> selectionManagerProvider;
  public final Provider<MapViewFactory> navigatorProvider;
  public final Provider<Resources> resourcesProvider;
  public final Provider<Context> contextProvider;
  public final Provider<MapInsets> preferencesProvider;
  public final Provider<LineSummaryRepository> mapDataLoaderProvider;

  /**
   * Only stores the providers without calling them, so no dependency is resolved until get() runs.
   */
  public CollectionItemProviderFactory(Provider<LibraryDao> dataRepositoryProvider,
      Provider<TalbeRenManager> talbeRenProvider, Provider<LineDataStore> trackStoreProvider,
      Provider<CollectionItemMapper> drawableWrapperProvider,
      Provider<LibraryLineMapper> settingsStoreProvider,
      Provider<RegionSettingsSource> selectionManagerProvider,
      Provider<MapViewFactory> navigatorProvider, Provider<Resources> resourcesProvider,
      Provider<Context> contextProvider, Provider<MapInsets> preferencesProvider,
      Provider<LineSummaryRepository> mapDataLoaderProvider) {
    this.dataRepositoryProvider = dataRepositoryProvider;
    this.talbeRenProvider = talbeRenProvider;
    this.trackStoreProvider = trackStoreProvider;
    this.drawableWrapperProvider = drawableWrapperProvider;
    this.settingsStoreProvider = settingsStoreProvider;
    this.selectionManagerProvider = selectionManagerProvider;
    this.navigatorProvider = navigatorProvider;
    this.resourcesProvider = resourcesProvider;
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
    this.mapDataLoaderProvider = mapDataLoaderProvider;
  }

  /**
   * Takes the same arguments in the same order as the constructor and only forwards them.
   */
  public static CollectionItemProviderFactory create(Provider<LibraryDao> dataRepositoryProvider,
      Provider<TalbeRenManager> talbeRenProvider, Provider<LineDataStore> trackStoreProvider,
      Provider<CollectionItemMapper> drawableWrapperProvider,
      Provider<LibraryLineMapper> settingsStoreProvider,
      Provider<RegionSettingsSource> selectionManagerProvider,
      Provider<MapViewFactory> navigatorProvider, Provider<Resources> resourcesProvider,
      Provider<Context> contextProvider, Provider<MapInsets> preferencesProvider,
      Provider<LineSummaryRepository> mapDataLoaderProvider) {
    return new CollectionItemProviderFactory(dataRepositoryProvider, talbeRenProvider, trackStoreProvider, drawableWrapperProvider, settingsStoreProvider, selectionManagerProvider, navigatorProvider, resourcesProvider, contextProvider, preferencesProvider, mapDataLoaderProvider);
  }

  /**
   * Builds from values that are already resolved. The argument order is the CollectionItemProvider
   * constructor's, from the LibraryDao first to the LineSummaryRepository last.
   */
  public static CollectionItemProvider newInstance(LibraryDao dataRepository,
      TalbeRenManager talbeRen, LineDataStore trackStore, CollectionItemMapper drawableWrapper,
      LibraryLineMapper settingsStore, RegionSettingsSource selectionManager,
      MapViewFactory navigator, Resources resources, Context context, MapInsets preferences,
      LineSummaryRepository mapDataLoader) {
    return new CollectionItemProvider(dataRepository, talbeRen, trackStore, drawableWrapper, settingsStore, selectionManager, navigator, resources, context, preferences, mapDataLoader);
  }

  @Override
  public CollectionItemProvider get() {
    // Calls get() once on each provider, in field order, then constructs. The providers decide
    // whether those values are shared or fresh, but the returned CollectionItemProvider is always
    // new.
    return newInstance(dataRepositoryProvider.get(), talbeRenProvider.get(), trackStoreProvider.get(), drawableWrapperProvider.get(), settingsStoreProvider.get(), selectionManagerProvider.get(), navigatorProvider.get(), resourcesProvider.get(), contextProvider.get(), preferencesProvider.get(), mapDataLoaderProvider.get());
  }
}
