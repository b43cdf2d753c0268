package app.map2;

import android.content.Context;

import bs.e_2;

import com.synenex.map_snapshots_database.MapSnapshotCollectionDao;

import ui.collection.collectionitems.CollectionItemProvider;
import ui.map.MapSnapshotGenerator;
import ui.map.MapSnapshotGeneratorCollectionsObserver;

import ut.a_2;

/**
 * Builds a new MapSnapshotGeneratorCollectionsObserver on every get(). No instance is kept here,
 * so the holders passed to create() decide whether observers share one MapSnapshotGenerator or
 * DAO.
 */
public final class CollectionsObserverFactory implements e_2<MapSnapshotGeneratorCollectionsObserver> {
  public final a_2<MapSnapshotGenerator> generator;

  public final a_2<MapSnapshotCollectionDao> dao;

  public final a_2<CollectionItemProvider> itemProvider;

  public final a_2<Context> context;

  public CollectionsObserverFactory(a_2<MapSnapshotGenerator> generator,
      a_2<MapSnapshotCollectionDao> dao, a_2<CollectionItemProvider> itemProvider,
      a_2<Context> context) {
    this.generator = generator;
    this.dao = dao;
    this.itemProvider = itemProvider;
    this.context = context;
  }

  public static CollectionsObserverFactory create(a_2<MapSnapshotGenerator> generator,
      a_2<MapSnapshotCollectionDao> dao, a_2<CollectionItemProvider> itemProvider,
      a_2<Context> context) {
    return new CollectionsObserverFactory(generator, dao, itemProvider, context);
  }

  public static MapSnapshotGeneratorCollectionsObserver newInstance(
      MapSnapshotGenerator generator, MapSnapshotCollectionDao dao,
      CollectionItemProvider itemProvider, Context context) {
    return new MapSnapshotGeneratorCollectionsObserver(generator, dao, itemProvider, context);
  }

  @Override
  public MapSnapshotGeneratorCollectionsObserver get() {
    // Holders are read in constructor order: generator, DAO, item provider, then context.
    return newInstance(generator.get(), dao.get(), itemProvider.get(), context.get());
  }
}
