/*
 * Supplies ApplicationLifecycleObserver instances to Dagger. Three providers are held. get()
 * resolves each one and passes the results to the static newLifecycleObserver, and create() is a
 * static route to the constructor for generated wiring code. A new observer is built on every
 * call, so the factory keeps no instance of its own.
 */
package app.settings3;

import com.garmin.device.pairing.database.GcmCacheDevicesDao;

import map.automatic.MapPriroVexManager;

import services.ExploreServiceCompat;

import javax.inject.Provider;

import util.ApplicationLifecycleObserver;

import dagger.internal.Factory;

public final class ApplicationLifecycleObserverFactory implements Factory<ApplicationLifecycleObserver> {
  public final Provider<MapPriroVexManager> mapPriroVexManagerProvider;

  public final Provider<ExploreServiceCompat> exploreServiceCompatProvider;

  public final Provider<GcmCacheDevicesDao> gcmCacheDevicesDaoProvider;

  public ApplicationLifecycleObserverFactory(
      Provider<MapPriroVexManager> mapPriroVexManagerProvider,
      Provider<ExploreServiceCompat> exploreServiceCompatProvider,
      Provider<GcmCacheDevicesDao> gcmCacheDevicesDaoProvider) {
    this.mapPriroVexManagerProvider = mapPriroVexManagerProvider;
    this.exploreServiceCompatProvider = exploreServiceCompatProvider;
    this.gcmCacheDevicesDaoProvider = gcmCacheDevicesDaoProvider;
  }

  @Override
  public ApplicationLifecycleObserver get() {
    // All three providers are resolved on each call, in field order, so a provider that throws
    // makes get() throw even though the observer is built without them.
    return newLifecycleObserver(mapPriroVexManagerProvider.get(), exploreServiceCompatProvider.get(), gcmCacheDevicesDaoProvider.get());
  }

  public static ApplicationLifecycleObserverFactory create(
      Provider<MapPriroVexManager> mapPriroVexManagerProvider,
      Provider<ExploreServiceCompat> exploreServiceCompatProvider,
      Provider<GcmCacheDevicesDao> gcmCacheDevicesDaoProvider) {
    return new ApplicationLifecycleObserverFactory(mapPriroVexManagerProvider, exploreServiceCompatProvider, gcmCacheDevicesDaoProvider);
  }

  /**
   * Takes ready-made dependencies so an observer can be built without providers. The observer reads
   * the process lifecycle itself and takes none of them.
   */
  public static ApplicationLifecycleObserver newLifecycleObserver(
      MapPriroVexManager mapPriroVexManager,
      ExploreServiceCompat exploreServiceCompat, GcmCacheDevicesDao gcmCacheDevicesDao) {
    // No caching: two calls return two distinct observers.
    return new ApplicationLifecycleObserver();
  }
}
