/*
 * Dagger factory that assembles a LanviMexViewModelFactory from seven dependencies: a
 * TrackingRepository, a LineStyleFactory, LineDisplayPrefs, a DistanceFormatter, two IdTable
 * instances keyed by AssetLineKey and RealtimeLineKey, and a BooleanStateProvider. Each dependency
 * sits behind its own Provider field. get reads all seven and passes them, in declaration order,
 * through newInstance to the constructor. Match each field to its argument by its type parameter.
 */
package app.map;

import app.asset.TrackingRepository;
import app.map2.LineStyleFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MapControllerBundleFactory implements Factory<LanviMexViewModelFactory> {
  public final Provider<TrackingRepository> platformProvider;

  public final Provider<LineStyleFactory> loaderProvider;

  public final Provider<LineDisplayPrefs> optionsProvider;

  public final Provider<DistanceFormatter> repositoryProvider;

  /**
   * observerProvider and layerProvider share the IdTable type and differ only in key type, so
   * swapping them in get would not compile. The two IdTable parameters of newInstance are fixed by
   * their key types in the same way.
   */
  public final Provider<IdTable<AssetLineKey>> observerProvider;

  public final Provider<IdTable<RealtimeLineKey>> layerProvider;

  public final Provider<BooleanStateProvider> cacheProvider;

  public MapControllerBundleFactory(
      Provider<TrackingRepository> platformProvider,
      Provider<LineStyleFactory> loaderProvider,
      Provider<LineDisplayPrefs> optionsProvider,
      Provider<DistanceFormatter> repositoryProvider,
      Provider<IdTable<AssetLineKey>> observerProvider,
      Provider<IdTable<RealtimeLineKey>> layerProvider,
      Provider<BooleanStateProvider> cacheProvider) {
    this.platformProvider = platformProvider;
    this.loaderProvider = loaderProvider;
    this.optionsProvider = optionsProvider;
    this.repositoryProvider = repositoryProvider;
    this.observerProvider = observerProvider;
    this.layerProvider = layerProvider;
    this.cacheProvider = cacheProvider;
  }

  public static MapControllerBundleFactory create(
      Provider<TrackingRepository> platformProvider,
      Provider<LineStyleFactory> loaderProvider,
      Provider<LineDisplayPrefs> optionsProvider,
      Provider<DistanceFormatter> repositoryProvider,
      Provider<IdTable<AssetLineKey>> observerProvider,
      Provider<IdTable<RealtimeLineKey>> layerProvider,
      Provider<BooleanStateProvider> cacheProvider) {
    return new MapControllerBundleFactory(platformProvider, loaderProvider, optionsProvider,
        repositoryProvider, observerProvider, layerProvider, cacheProvider);
  }

  public static LanviMexViewModelFactory newInstance(TrackingRepository db,
      LineStyleFactory mapLineStyleManager, LineDisplayPrefs lineDisplaySettingsRepository,
      DistanceFormatter assetLabelDistanceFormatter, IdTable<AssetLineKey> ids,
      IdTable<RealtimeLineKey> realTimeIds, BooleanStateProvider currentActivityMapVisibility) {
    return new LanviMexViewModelFactory(db, mapLineStyleManager,
        lineDisplaySettingsRepository, assetLabelDistanceFormatter, ids, realTimeIds, currentActivityMapVisibility);
  }

  @Override
  public LanviMexViewModelFactory get() {
    // The arguments must follow newInstance's parameter order. Java evaluates them left to right,
    // so the providers are read in that same order.
    return newInstance(platformProvider.get(), loaderProvider.get(), optionsProvider.get(),
        repositoryProvider.get(), observerProvider.get(), layerProvider.get(), cacheProvider.get());
  }
}
