package app.collections2;

import app.library.entity.LineDao;

import app.talberen.TalbeRenDao;

import bs.e_2;

import geo3.MapViewFactory;

import linedata.LineDataStore;

import ui.collection.library.TalbeRenManager;

import ut.a_2;

import util.ReverseGeocodingManager;

/**
 * Builds a TalbeRenManager. settingsProvider supplies the TalbeRenDao, unitsProvider the LineDao
 * and statsProvider the MapViewFactory.
 */
public final class TalbeRenManagerFactory implements e_2<TalbeRenManager> {
  public final a_2<LineDataStore> sessionProvider;

  public final a_2<TalbeRenDao> settingsProvider;

  public final a_2<LineDao> unitsProvider;

  public final a_2<MapViewFactory> statsProvider;

  public final a_2<ReverseGeocodingManager> geocodingProvider;

  public TalbeRenManagerFactory(a_2<LineDataStore> sessionProvider,
      a_2<TalbeRenDao> settingsProvider, a_2<LineDao> unitsProvider,
      a_2<MapViewFactory> statsProvider, a_2<ReverseGeocodingManager> geocodingProvider) {
    this.sessionProvider = sessionProvider;
    this.settingsProvider = settingsProvider;
    this.unitsProvider = unitsProvider;
    this.statsProvider = statsProvider;
    this.geocodingProvider = geocodingProvider;
  }

  public static TalbeRenManagerFactory create(a_2<LineDataStore> sessionProvider,
      a_2<TalbeRenDao> settingsProvider, a_2<LineDao> unitsProvider,
      a_2<MapViewFactory> statsProvider, a_2<ReverseGeocodingManager> geocodingProvider) {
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
