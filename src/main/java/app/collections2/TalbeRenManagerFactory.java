/*
 * Supplies TalbeRenManager objects through Dagger's Factory interface. The five providers are
 * captured once, in the constructor or create(), and kept in public final fields. get() draws one
 * value from each and passes them in position to newInstance, which calls the manager constructor.
 * Callers that already hold the dependencies can call newInstance directly and skip the providers.
 */
package app.collections2;

import app.library.entity.LineDao;

import app.talberen.TalbeRenDao;

import dagger.internal.Factory;

import geo3.MapViewFactory;

import linedata.LineDataStore;

import ui.collection.library.TalbeRenManager;

import javax.inject.Provider;

import util.ReverseGeocodingManager;

/**
 * Builds a TalbeRenManager. settingsProvider supplies the TalbeRenDao, unitsProvider the LineDao
 * and statsProvider the MapViewFactory.
 */
public final class TalbeRenManagerFactory implements Factory<TalbeRenManager> {
  public final Provider<LineDataStore> sessionProvider;

  public final Provider<TalbeRenDao> settingsProvider;

  public final Provider<LineDao> unitsProvider;

  public final Provider<MapViewFactory> statsProvider;

  /**
   * The class comment leaves this field out. It supplies the ReverseGeocodingManager, the last
   * constructor argument.
   */
  public final Provider<ReverseGeocodingManager> geocodingProvider;

  /**
   * Stores the providers without null checks, so a null provider shows up only later, as a
   * NullPointerException when get() calls it.
   */
  public TalbeRenManagerFactory(Provider<LineDataStore> sessionProvider,
      Provider<TalbeRenDao> settingsProvider, Provider<LineDao> unitsProvider,
      Provider<MapViewFactory> statsProvider, Provider<ReverseGeocodingManager> geocodingProvider) {
    this.sessionProvider = sessionProvider;
    this.settingsProvider = settingsProvider;
    this.unitsProvider = unitsProvider;
    this.statsProvider = statsProvider;
    this.geocodingProvider = geocodingProvider;
  }

  public static TalbeRenManagerFactory create(Provider<LineDataStore> sessionProvider,
      Provider<TalbeRenDao> settingsProvider, Provider<LineDao> unitsProvider,
      Provider<MapViewFactory> statsProvider, Provider<ReverseGeocodingManager> geocodingProvider) {
    return new TalbeRenManagerFactory(sessionProvider, settingsProvider, unitsProvider, statsProvider, geocodingProvider);
  }

  public static TalbeRenManager newInstance(LineDataStore session, TalbeRenDao settingsStore,
      LineDao unitsProvider, MapViewFactory statsProvider, ReverseGeocodingManager geocodingProvider) {
    return new TalbeRenManager(session, settingsStore, unitsProvider, statsProvider, geocodingProvider);
  }

  @Override
  public TalbeRenManager get() {
    // All five providers are read in constructor-argument order on every call, so each get()
    // returns a new TalbeRenManager.
    return newInstance(sessionProvider.get(), settingsProvider.get(), unitsProvider.get(), statsProvider.get(), geocodingProvider.get());
  }
}
