/*
 * Dagger factory for ReverseGeocodingManager. It holds providers for a
 * BaiduFindService.BaiduFindServiceFactory, a BaiduCredentialsManager and a MapEngine; get()
 * resolves all three and hands them to newReverseGeocodingManager, which constructs the manager in
 * that same order.
 */
package app.settings3;

import com.garmin.mapengine.MapEngine;

import auth.consumer.BaiduCredentialsManager;

import dagger.internal.Factory;

import geo.search.BaiduFindService;

import javax.inject.Provider;

import util.ReverseGeocodingManager;

public final class ReverseGeocodingManagerFactory implements Factory<ReverseGeocodingManager> {
  public final Provider<BaiduFindService.BaiduFindServiceFactory> resolverProvider;

  /**
   * Supplies the BaiduCredentialsManager, which newReverseGeocodingManager receives as its
   * location argument.
   */
  public final Provider<BaiduCredentialsManager> locationProvider;

  public final Provider<MapEngine> mapEngine;

  public ReverseGeocodingManagerFactory(
      Provider<BaiduFindService.BaiduFindServiceFactory> resolverProvider,
      Provider<BaiduCredentialsManager> locationProvider, Provider<MapEngine> mapEngine) {
    this.resolverProvider = resolverProvider;
    this.locationProvider = locationProvider;
    this.mapEngine = mapEngine;
  }

  @Override
  public ReverseGeocodingManager get() {
    // The providers are resolved left to right on every call, and a new manager is returned each
    // time.
    return newReverseGeocodingManager(resolverProvider.get(), locationProvider.get(), mapEngine.get());
  }

  public static ReverseGeocodingManagerFactory create(
      Provider<BaiduFindService.BaiduFindServiceFactory> resolverProvider,
      Provider<BaiduCredentialsManager> locationProvider, Provider<MapEngine> mapEngine) {
    return new ReverseGeocodingManagerFactory(resolverProvider, locationProvider, mapEngine);
  }

  /**
   * Static entry point for building a manager from ready instances, bypassing the providers.
   */
  public static ReverseGeocodingManager newReverseGeocodingManager(
      BaiduFindService.BaiduFindServiceFactory resolver, BaiduCredentialsManager location,
      MapEngine mapEngine) {
    return new ReverseGeocodingManager(resolver, location, mapEngine);
  }
}
