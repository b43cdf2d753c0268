/*
 * Dagger factory that builds a NetworkConnectionObserver from a Context and a
 * CountrySourceFactory. get() resolves both providers and forwards them to
 * newNetworkConnectionObserver, which other code can also call directly with ready instances.
 */
package app.settings3;

import android.content.Context;

import app.geolocation2.CountrySourceFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

import util.NetworkConnectionObserver;

public final class NetworkConnectionObserverFactory implements Factory<NetworkConnectionObserver> {
  public final Provider<Context> contextProvider;

  public final Provider<CountrySourceFactory> connectionSourceProvider;

  public NetworkConnectionObserverFactory(Provider<Context> contextProvider,
      Provider<CountrySourceFactory> connectionSourceProvider) {
    this.contextProvider = contextProvider;
    this.connectionSourceProvider = connectionSourceProvider;
  }

  @Override
  public NetworkConnectionObserver get() {
    // The context is resolved before the connection source, and each call returns a new observer
    // rather than a cached one.
    return newNetworkConnectionObserver(contextProvider.get(), connectionSourceProvider.get());
  }

  public static NetworkConnectionObserverFactory create(Provider<Context> contextProvider,
      Provider<CountrySourceFactory> connectionSourceProvider) {
    return new NetworkConnectionObserverFactory(contextProvider, connectionSourceProvider);
  }

  /**
   * The arguments go to the constructor in the same order, context first.
   */
  public static NetworkConnectionObserver newNetworkConnectionObserver(Context context,
      CountrySourceFactory connectionSource) {
    return new NetworkConnectionObserver(context, connectionSource);
  }
}
