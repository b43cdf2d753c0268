package app.settings3;

import com.garmin.mapengine.MapEngine;

import auth.consumer.BaiduCredentialsManager;

import bs.e_2;

import geo.search.BaiduFindService;

import ut.a_2;

import util.ReverseGeocodingManager;

/**
 * Each get() reads resolver, credentials and map engine providers in that order and builds a new
 * manager. The argument order must match the ReverseGeocodingManager constructor.
 */
public final class ReverseGeocodingManagerFactory implements e_2<ReverseGeocodingManager> {
  public final a_2<BaiduFindService.BaiduFindServiceFactory> resolverProvider;

  public final a_2<BaiduCredentialsManager> locationProvider;

  public final a_2<MapEngine> mapEngine;

  public ReverseGeocodingManagerFactory(
      a_2<BaiduFindService.BaiduFindServiceFactory> resolverProvider,
      a_2<BaiduCredentialsManager> locationProvider, a_2<MapEngine> mapEngine) {
    this.resolverProvider = resolverProvider;
    this.locationProvider = locationProvider;
    this.mapEngine = mapEngine;
  }

  @Override
  public ReverseGeocodingManager get() {
    return newReverseGeocodingManager(resolverProvider.get(), locationProvider.get(), mapEngine.get());
  }

  public static ReverseGeocodingManagerFactory create(
      a_2<BaiduFindService.BaiduFindServiceFactory> resolverProvider,
      a_2<BaiduCredentialsManager> locationProvider, a_2<MapEngine> mapEngine) {
    return new ReverseGeocodingManagerFactory(resolverProvider, locationProvider, mapEngine);
  }

  public static ReverseGeocodingManager newReverseGeocodingManager(
      BaiduFindService.BaiduFindServiceFactory resolver, BaiduCredentialsManager location,
      MapEngine mapEngine) {
    return new ReverseGeocodingManager(resolver, location, mapEngine);
  }
}
