/*
 * Supplies a MapSnapshotGeneratorCollectionsObserver built from a MapSnapshotGenerator, a
 * MapSnapshotCollectionDao, a CollectionItemProvider and an Android Context. The four providers
 * are stored unresolved at construction. get() resolves them in field order and passes the results
 * to newInstance(), which constructs a new observer per call. SnapshotGeneratorFactory is the
 * factory in this package that builds a MapSnapshotGenerator.
 */
package app.map2;

import android.content.Context;

import dagger.internal.Factory;

import com.synenex.map_snapshots_database.MapSnapshotCollectionDao;

import ui.collection.collectionitems.CollectionItemProvider;
import ui.map.MapSnapshotGenerator;
import ui.map.MapSnapshotGeneratorCollectionsObserver;

import javax.inject.Provider;

public final class CollectionsObserverFactory implements Factory<MapSnapshotGeneratorCollectionsObserver> {
  public final Provider<MapSnapshotGenerator> generator;

  public final Provider<MapSnapshotCollectionDao> dao;

  public final Provider<CollectionItemProvider> itemProvider;

  public final Provider<Context> context;

  public CollectionsObserverFactory(Provider<MapSnapshotGenerator> generator,
      Provider<MapSnapshotCollectionDao> dao, Provider<CollectionItemProvider> itemProvider,
      Provider<Context> context) {
    this.generator = generator;
    this.dao = dao;
    this.itemProvider = itemProvider;
    this.context = context;
  }

  public static CollectionsObserverFactory create(Provider<MapSnapshotGenerator> generator,
      Provider<MapSnapshotCollectionDao> dao, Provider<CollectionItemProvider> itemProvider,
      Provider<Context> context) {
    return new CollectionsObserverFactory(generator, dao, itemProvider, context);
  }

  public static MapSnapshotGeneratorCollectionsObserver newInstance(
      MapSnapshotGenerator generator, MapSnapshotCollectionDao dao,
      CollectionItemProvider itemProvider, Context context) {
    return new MapSnapshotGeneratorCollectionsObserver(generator, dao, itemProvider, context);
  }

  @Override
  public MapSnapshotGeneratorCollectionsObserver get() {
    // Providers are resolved left to right, so if one throws, the ones after it are not called and
    // no observer is built.
    return newInstance(generator.get(), dao.get(), itemProvider.get(), context.get());
  }
}
