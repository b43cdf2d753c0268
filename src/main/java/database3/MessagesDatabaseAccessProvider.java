/*
 * Dagger factory for MessagesDatabaseAccess, the type the DAO factories in this package take
 * through their providers: get resolves a database2.DatabaseProvider and passes it to
 * DaoAccessors.INSTANCE.openDatabase.
 */
package database3;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MessagesDatabaseAccessProvider implements Factory<MessagesDatabaseAccess> {
  public final Provider<database2.DatabaseProvider> sourceProvider;

  public MessagesDatabaseAccessProvider(Provider<database2.DatabaseProvider> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public MessagesDatabaseAccess get() {
    return provideDatabase(sourceProvider.get());
  }

  public static MessagesDatabaseAccessProvider create(Provider<database2.DatabaseProvider> sourceProvider) {
    return new MessagesDatabaseAccessProvider(sourceProvider);
  }

  public static MessagesDatabaseAccess provideDatabase(
      database2.DatabaseProvider source) {
    // openDatabase is called on each get, and a null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(DaoAccessors.INSTANCE.openDatabase(source));
  }
}
