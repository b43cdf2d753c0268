/*
 * Builds LinePointUtils from four dependencies: an Android Context, a CollectionDatabase, a
 * LineDataStore and a CollectionEditor. The constructor and create() only store the providers.
 * get() resolves all four on every call and forwards them to newInstance, which constructs a new
 * LinePointUtils each time.
 */
package app.di.points;

import android.content.Context;

import app.library.entity.CollectionEditor;

import dagger.internal.Factory;

import com.garmin.explore.library.database.CollectionDatabase;

import linedata.LineDataStore;

import ui.details.point.LinePointUtils;

import javax.inject.Provider;

public final class LinePointUtilsFactory implements Factory<LinePointUtils> {
  public final Provider<Context> contextProvider;

  public final Provider<CollectionDatabase> databaseProvider;

  public final Provider<LineDataStore> sessionProvider;

  /**
   * Despite the settings name, this provider yields the CollectionEditor passed as the fourth
   * constructor argument.
   */
  public final Provider<CollectionEditor> settingsProvider;

  public LinePointUtilsFactory(Provider<Context> contextProvider,
      Provider<CollectionDatabase> databaseProvider, Provider<LineDataStore> sessionProvider,
      Provider<CollectionEditor> settingsProvider) {
    this.contextProvider = contextProvider;
    this.databaseProvider = databaseProvider;
    this.sessionProvider = sessionProvider;
    this.settingsProvider = settingsProvider;
  }

  public static LinePointUtilsFactory create(Provider<Context> contextProvider,
      Provider<CollectionDatabase> databaseProvider, Provider<LineDataStore> sessionProvider,
      Provider<CollectionEditor> settingsProvider) {
    return new LinePointUtilsFactory(contextProvider, databaseProvider, sessionProvider, settingsProvider);
  }

  public static LinePointUtils newInstance(Context appContext, CollectionDatabase getLibraryDatabase,
      LineDataStore session, CollectionEditor settingsStore) {
    return new LinePointUtils(appContext, getLibraryDatabase, session, settingsStore);
  }

  @Override
  public LinePointUtils get() {
    // Arguments are evaluated left to right, so contextProvider is asked first. If one get()
    // throws, the later providers are never called and no object is built.
    return newInstance(contextProvider.get(), databaseProvider.get(), sessionProvider.get(), settingsProvider.get());
  }
}
