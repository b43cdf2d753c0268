/*
 * Supplies a MapSnapshotGeneratorTester built from a MapSnapshotGenerator, a LibraryDao, a
 * CollectionItemProvider and a Context. The providers are held unresolved. get() resolves them in
 * declaration order and hands the values to newInstance(), which constructs a new tester per call.
 * SnapshotGeneratorFactory is the factory in this package that builds the generator this tester
 * receives.
 */
package app.map2;

import android.content.Context;

import app.library.entity.LibraryDao;

import dagger.internal.Factory;

import ui.collection.collectionitems.CollectionItemProvider;
import ui.map.MapSnapshotGenerator;
import ui.map.MapSnapshotGeneratorTester;

import javax.inject.Provider;

public final class TesterFactory implements Factory<MapSnapshotGeneratorTester> {
  public final Provider<MapSnapshotGenerator> generator;

  /**
   * Although it is named pointSource, this field yields the LibraryDao, which is passed as the
   * tester's second constructor argument.
   */
  public final Provider<LibraryDao> pointSource;

  public final Provider<CollectionItemProvider> itemProvider;

  public final Provider<Context> context;

  public TesterFactory(Provider<MapSnapshotGenerator> generator,
      Provider<LibraryDao> pointSource, Provider<CollectionItemProvider> itemProvider,
      Provider<Context> context) {
    this.generator = generator;
    this.pointSource = pointSource;
    this.itemProvider = itemProvider;
    this.context = context;
  }

  public static TesterFactory create(Provider<MapSnapshotGenerator> generator,
      Provider<LibraryDao> pointSource, Provider<CollectionItemProvider> itemProvider,
      Provider<Context> context) {
    return new TesterFactory(generator, pointSource, itemProvider, context);
  }

  public static MapSnapshotGeneratorTester newInstance(MapSnapshotGenerator generator,
      LibraryDao pointSource, CollectionItemProvider itemProvider, Context context) {
    return new MapSnapshotGeneratorTester(generator, pointSource, itemProvider, context);
  }

  @Override
  public MapSnapshotGeneratorTester get() {
    return newInstance(generator.get(), pointSource.get(), itemProvider.get(), context.get());
  }
}
