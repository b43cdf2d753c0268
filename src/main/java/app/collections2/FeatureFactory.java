/*
 * Builds LineSummaryRepository objects for Dagger's Factory interface. The constructor or create()
 * captures two providers, and each get() takes one LineDataStore and one AssetRecordDao from them
 * and hands both to newInstance, which calls the repository constructor.
 */
package app.collections2;

import app.talberen.AssetRecordDao;

import dagger.internal.Factory;

import linedata.LineDataStore;

import javax.inject.Provider;

public final class FeatureFactory implements Factory<LineSummaryRepository> {
  public final Provider<LineDataStore> sessionProvider;

  public final Provider<AssetRecordDao> settingsProvider;

  public FeatureFactory(Provider<LineDataStore> sessionProvider,
      Provider<AssetRecordDao> settingsProvider) {
    this.sessionProvider = sessionProvider;
    this.settingsProvider = settingsProvider;
  }

  public static FeatureFactory create(Provider<LineDataStore> sessionProvider,
      Provider<AssetRecordDao> settingsProvider) {
    return new FeatureFactory(sessionProvider, settingsProvider);
  }

  public static LineSummaryRepository newInstance(LineDataStore session,
      AssetRecordDao settingsStore) {
    return new LineSummaryRepository(session, settingsStore);
  }

  @Override
  public LineSummaryRepository get() {
    // Java evaluates arguments left to right, so the session provider is asked first; if either
    // get() throws, newInstance never runs.
    return newInstance(sessionProvider.get(), settingsProvider.get());
  }
}
