package app.settings3;

import android.content.Context;

import app.geolocation2.CountrySourceFactory;

import bs.e_2;

import ut.a_2;

import util.NetworkConnectionObserver;

/**
 * Each get() reads the context provider, then connectionSourceProvider, and returns a new
 * observer.
 */
public final class NetworkConnectionObserverFactory implements e_2<NetworkConnectionObserver> {
  public final a_2<Context> contextProvider;

  public final a_2<CountrySourceFactory> connectionSourceProvider;

  public NetworkConnectionObserverFactory(a_2<Context> contextProvider,
      a_2<CountrySourceFactory> connectionSourceProvider) {
    this.contextProvider = contextProvider;
    this.connectionSourceProvider = connectionSourceProvider;
  }

  @Override
  public NetworkConnectionObserver get() {
    return newNetworkConnectionObserver(contextProvider.get(), connectionSourceProvider.get());
  }

  public static NetworkConnectionObserverFactory create(a_2<Context> contextProvider,
      a_2<CountrySourceFactory> connectionSourceProvider) {
    return new NetworkConnectionObserverFactory(contextProvider, connectionSourceProvider);
  }

  /**
   * connectionSource is a CountrySourceFactory, passed unchanged as the second constructor
   * argument.
   */
  public static NetworkConnectionObserver newNetworkConnectionObserver(Context context,
      CountrySourceFactory connectionSource) {
    return new NetworkConnectionObserver(context, connectionSource);
  }
}
