package app.collections2;

import app.talberen.AssetRecordDao;

import bs.e_2;

import linedata.LineDataStore;

import ut.a_2;

/**
 * Builds a LineSummaryRepository from a LineDataStore and the AssetRecordDao that settingsProvider
 * supplies. Each get() makes a new instance and keeps none.
 */
public final class FeatureFactory implements e_2<LineSummaryRepository> {
  public final a_2<LineDataStore> sessionProvider;

  public final a_2<AssetRecordDao> settingsProvider;

  public FeatureFactory(a_2<LineDataStore> sessionProvider,
      a_2<AssetRecordDao> settingsProvider) {
    this.sessionProvider = sessionProvider;
    this.settingsProvider = settingsProvider;
  }

  public static FeatureFactory create(a_2<LineDataStore> sessionProvider,
      a_2<AssetRecordDao> settingsProvider) {
    return new FeatureFactory(sessionProvider, settingsProvider);
  }

  /**
   * Builds directly from resolved dependencies, for callers that hold no providers.
   */
  public static LineSummaryRepository newInstance(LineDataStore session,
      AssetRecordDao settingsStore) {
    return new LineSummaryRepository(session, settingsStore);
  }

  @Override
  public LineSummaryRepository get() {
    return newInstance(sessionProvider.get(), settingsProvider.get());
  }
}
