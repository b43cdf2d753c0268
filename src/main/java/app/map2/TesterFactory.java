package app.map2;

import android.content.Context;

import app.library.entity.LibraryDao;

import bs.e_2;

import ui.collection.collectionitems.CollectionItemProvider;
import ui.map.MapSnapshotGenerator;
import ui.map.MapSnapshotGeneratorTester;

import ut.a_2;

/**
 * Builds a new MapSnapshotGeneratorTester on every get(). Unlike VitalsTesterFactory it also takes
 * a CollectionItemProvider, and all four dependencies are read from their holders only inside
 * get().
 */
public final class TesterFactory implements e_2<MapSnapshotGeneratorTester> {
  public final a_2<MapSnapshotGenerator> generator;

  public final a_2<LibraryDao> pointSource;

  public final a_2<CollectionItemProvider> itemProvider;

  public final a_2<Context> context;

  public TesterFactory(a_2<MapSnapshotGenerator> generator,
      a_2<LibraryDao> pointSource, a_2<CollectionItemProvider> itemProvider,
      a_2<Context> context) {
    this.generator = generator;
    this.pointSource = pointSource;
    this.itemProvider = itemProvider;
    this.context = context;
  }

  public static TesterFactory create(a_2<MapSnapshotGenerator> generator,
      a_2<LibraryDao> pointSource, a_2<CollectionItemProvider> itemProvider,
      a_2<Context> context) {
    return new TesterFactory(generator, pointSource, itemProvider, context);
  }

  public static MapSnapshotGeneratorTester newInstance(MapSnapshotGenerator generator,
      LibraryDao pointSource, CollectionItemProvider itemProvider, Context context) {
    return new MapSnapshotGeneratorTester(generator, pointSource, itemProvider, context);
  }

  @Override
  public MapSnapshotGeneratorTester get() {
    // Holders are read in constructor order: generator, DAO, item provider, then context.
    return newInstance(generator.get(), pointSource.get(), itemProvider.get(), context.get());
  }
}
