/*
 * Dagger factory that creates a new WiFiSetupManagerImpl on each get, passing the
 * ExploreServiceApi from backendProvider to its constructor. newInstance does the same for a
 * caller that already holds the api.
 */
package app.wifisetup;

import com.garmin.explore.deviceinteraction.wifi.WiFiSetupManagerImpl;

import app.explore.di.ExploreServiceApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WiFiSetupManagerImplFactory implements Factory<WiFiSetupManagerImpl> {
  public final Provider<ExploreServiceApi> backendProvider;

  public WiFiSetupManagerImplFactory(Provider<ExploreServiceApi> backendProvider) {
    this.backendProvider = backendProvider;
  }

  public static WiFiSetupManagerImplFactory create(Provider<ExploreServiceApi> backendProvider) {
    return new WiFiSetupManagerImplFactory(backendProvider);
  }

  public static WiFiSetupManagerImpl newInstance(ExploreServiceApi backend) {
    // This is a constructor call, so the result needs no null check.
    return new WiFiSetupManagerImpl(backend);
  }

  @Override
  public WiFiSetupManagerImpl get() {
    return newInstance(backendProvider.get());
  }
}
