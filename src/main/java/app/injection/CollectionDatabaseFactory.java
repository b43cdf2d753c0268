/*
 * Supplies a HuntRepository by passing the CollectionDatabase from databaseProvider to
 * DatabaseModule.getCollectionDao, fetching the database anew on each get call and caching nothing
 * itself.
 */
package app.injection;

import app.library.entity.HuntRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.garmin.explore.library.database.CollectionDatabase;
import javax.inject.Provider;

public final class CollectionDatabaseFactory implements Factory<HuntRepository> {
  public final Provider<CollectionDatabase> databaseProvider;

  public CollectionDatabaseFactory(Provider<CollectionDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public HuntRepository get() {
    return provideCollectionDao(databaseProvider.get());
  }

  public static CollectionDatabaseFactory create(
      Provider<CollectionDatabase> databaseProvider) {
    return new CollectionDatabaseFactory(databaseProvider);
  }

  /**
   * Returns what getCollectionDao yields for this database, typed as HuntRepository; a null result
   * throws a NullPointerException rather than reaching the caller.
   */
  public static HuntRepository provideCollectionDao(CollectionDatabase collectionDatabase) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.getCollectionDao(collectionDatabase));
  }
}
