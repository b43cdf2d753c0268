package app.injection;

import app.library.entity.HuntRepository;
import bs.e_2;
import bs.h_2;
import com.garmin.explore.library.database.CollectionDatabase;
import ut.a_2;

/**
 * The class is named for the database, but it supplies the HuntRepository taken from a
 * CollectionDatabase.
 */
public final class CollectionDatabaseFactory implements e_2<HuntRepository> {
  public final a_2<CollectionDatabase> databaseProvider;

  public CollectionDatabaseFactory(a_2<CollectionDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public HuntRepository get() {
    return provideCollectionDao(databaseProvider.get());
  }

  public static CollectionDatabaseFactory create(
      a_2<CollectionDatabase> databaseProvider) {
    return new CollectionDatabaseFactory(databaseProvider);
  }

  /**
   * Calls DatabaseModule.getCollectionDao on each request. Its result is returned as a
   * HuntRepository.
   */
  public static HuntRepository provideCollectionDao(CollectionDatabase collectionDatabase) {
    return h_2.f(DatabaseModule.getCollectionDao(collectionDatabase));
  }
}
