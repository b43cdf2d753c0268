package database3;

import bs.e_2;
import bs.h_2;
import ut.a_2;

public final class MessagesDatabaseAccessProvider implements e_2<MessagesDatabaseAccess> {
  public final a_2<database2.DatabaseProvider> sourceProvider;

  public MessagesDatabaseAccessProvider(a_2<database2.DatabaseProvider> sourceProvider) {
    this.sourceProvider = sourceProvider;
  }

  @Override
  public MessagesDatabaseAccess get() {
    // Gets the source from the provider on every call, then opens the messages database from it.
    return provideDatabase(sourceProvider.get());
  }

  public static MessagesDatabaseAccessProvider create(a_2<database2.DatabaseProvider> sourceProvider) {
    return new MessagesDatabaseAccessProvider(sourceProvider);
  }

  /**
   * Static so a database can be opened from a source already in hand.
   */
  public static MessagesDatabaseAccess provideDatabase(
      database2.DatabaseProvider source) {
    return h_2.f(DaoAccessors.INSTANCE.openDatabase(source));
  }
}
