/*
 * Dagger factory for MessagesDao: each get pulls a MessagesDatabaseAccess from the injected
 * provider and passes it to provideMessagesDao, which asks DaoAccessors.INSTANCE.getMessagesDao
 * for the DAO.
 */
package database3;

import com.garmin.explore.database.inreach.messages.dao.MessagesDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class MessagesDaoProvider implements Factory<MessagesDao> {
  public final Provider<MessagesDatabaseAccess> databaseProvider;

  public MessagesDaoProvider(Provider<MessagesDatabaseAccess> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public MessagesDao get() {
    return provideMessagesDao(databaseProvider.get());
  }

  public static MessagesDaoProvider create(Provider<MessagesDatabaseAccess> databaseProvider) {
    return new MessagesDaoProvider(databaseProvider);
  }

  public static MessagesDao provideMessagesDao(MessagesDatabaseAccess database) {
    // A null DAO is rejected with NullPointerException by checkNotNullFromProvides rather than
    // returned.
    return Preconditions.checkNotNullFromProvides(DaoAccessors.INSTANCE.getMessagesDao(database));
  }
}
