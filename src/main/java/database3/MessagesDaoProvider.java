package database3;

import com.garmin.explore.database.inreach.messages.dao.MessagesDao;

import bs.e_2;
import bs.h_2;
import ut.a_2;

public final class MessagesDaoProvider implements e_2<MessagesDao> {
  public final a_2<MessagesDatabaseAccess> databaseProvider;

  public MessagesDaoProvider(a_2<MessagesDatabaseAccess> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public MessagesDao get() {
    // Gets the database from the provider on every call, then builds the DAO from it.
    return provideMessagesDao(databaseProvider.get());
  }

  public static MessagesDaoProvider create(a_2<MessagesDatabaseAccess> databaseProvider) {
    return new MessagesDaoProvider(databaseProvider);
  }

  /**
   * Static so a DAO can be built from a database already in hand.
   */
  public static MessagesDao provideMessagesDao(MessagesDatabaseAccess database) {
    return h_2.f(DaoAccessors.INSTANCE.getMessagesDao(database));
  }
}
