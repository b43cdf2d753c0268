package app.settings3;

import com.garmin.device.pairing.database.GcmCacheDevicesDao;

import map.automatic.MapPriroVexManager;

import services.ExploreServiceCompat;

import ut.a_2;

import util.ApplicationLifecycleObserver;

import bs.e_2;

/**
 * Each get() reads all three providers, map download manager first, and builds a new observer. No
 * instance is reused.
 */
public final class ApplicationLifecycleObserverFactory implements e_2<ApplicationLifecycleObserver> {
  public final a_2<MapPriroVexManager> mapPriroVexManagerProvider;

  public final a_2<ExploreServiceCompat> exploreServiceCompatProvider;

  public final a_2<GcmCacheDevicesDao> gcmCacheDevicesDaoProvider;

  public ApplicationLifecycleObserverFactory(
      a_2<MapPriroVexManager> mapPriroVexManagerProvider,
      a_2<ExploreServiceCompat> exploreServiceCompatProvider,
      a_2<GcmCacheDevicesDao> gcmCacheDevicesDaoProvider) {
    this.mapPriroVexManagerProvider = mapPriroVexManagerProvider;
    this.exploreServiceCompatProvider = exploreServiceCompatProvider;
    this.gcmCacheDevicesDaoProvider = gcmCacheDevicesDaoProvider;
  }

  @Override
  public ApplicationLifecycleObserver get() {
    return newLifecycleObserver(mapPriroVexManagerProvider.get(), exploreServiceCompatProvider.get(), gcmCacheDevicesDaoProvider.get());
  }

  public static ApplicationLifecycleObserverFactory create(
      a_2<MapPriroVexManager> mapPriroVexManagerProvider,
      a_2<ExploreServiceCompat> exploreServiceCompatProvider,
      a_2<GcmCacheDevicesDao> gcmCacheDevicesDaoProvider) {
    return new ApplicationLifecycleObserverFactory(mapPriroVexManagerProvider, exploreServiceCompatProvider, gcmCacheDevicesDaoProvider);
  }

  /**
   * Takes ready-made dependencies so an observer can be built without providers. The observer reads
   * the process lifecycle itself and takes none of them.
   */
  public static ApplicationLifecycleObserver newLifecycleObserver(
      MapPriroVexManager mapPriroVexManager,
      ExploreServiceCompat exploreServiceCompat, GcmCacheDevicesDao gcmCacheDevicesDao) {
    return new ApplicationLifecycleObserver();
  }
}
