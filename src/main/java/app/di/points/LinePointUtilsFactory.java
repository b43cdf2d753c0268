package app.di.points;

import android.content.Context;

import app.library.entity.CollectionEditor;

import bs.e_2;

import com.garmin.explore.library.database.CollectionDatabase;

import linedata.LineDataStore;

import ui.details.point.LinePointUtils;

import ut.a_2;

/**
 * Builds a LinePointUtils from a Context, a CollectionDatabase, a LineDataStore and the
 * CollectionEditor that settingsProvider supplies.
 */
public final class LinePointUtilsFactory implements e_2<LinePointUtils> {
  public final a_2<Context> contextProvider;

  public final a_2<CollectionDatabase> databaseProvider;

  public final a_2<LineDataStore> sessionProvider;

  public final a_2<CollectionEditor> settingsProvider;

  public LinePointUtilsFactory(a_2<Context> contextProvider,
      a_2<CollectionDatabase> databaseProvider, a_2<LineDataStore> sessionProvider,
      a_2<CollectionEditor> settingsProvider) {
    this.contextProvider = contextProvider;
    this.databaseProvider = databaseProvider;
    this.sessionProvider = sessionProvider;
    this.settingsProvider = settingsProvider;
  }

  public static LinePointUtilsFactory create(a_2<Context> contextProvider,
      a_2<CollectionDatabase> databaseProvider, a_2<LineDataStore> sessionProvider,
      a_2<CollectionEditor> settingsProvider) {
    return new LinePointUtilsFactory(contextProvider, databaseProvider, sessionProvider, settingsProvider);
  }

  public static LinePointUtils newInstance(Context appContext, CollectionDatabase getLibraryDatabase,
      LineDataStore session, CollectionEditor settingsStore) {
    return new LinePointUtils(appContext, getLibraryDatabase, session, settingsStore);
  }

  @Override
  public LinePointUtils get() {
    // Arguments follow the LinePointUtils constructor order. All four providers are read on every
    // call, so each get() yields a new instance.
    return newInstance(contextProvider.get(), databaseProvider.get(), sessionProvider.get(), settingsProvider.get());
  }
}
