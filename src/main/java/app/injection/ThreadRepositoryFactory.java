package app.injection;

import app.db.inreach.ThreadRepository;
import bs.e_2;
import bs.h_2;
import database3.MessagesDatabaseAccess;
import ut.a_2;

/**
 * Supplies ThreadRepository over MessagesDatabaseAccess through InReachModule.impl, unlike the
 * other modules, which are called directly.
 */
public final class ThreadRepositoryFactory implements e_2<ThreadRepository> {
  public final a_2<MessagesDatabaseAccess> messagesDatabaseAccessProvider;

  public ThreadRepositoryFactory(a_2<MessagesDatabaseAccess> messagesDatabaseAccessProvider) {
    this.messagesDatabaseAccessProvider = messagesDatabaseAccessProvider;
  }

  @Override
  public ThreadRepository get() {
    return provideThreadRepository(messagesDatabaseAccessProvider.get());
  }

  public static ThreadRepositoryFactory create(a_2<MessagesDatabaseAccess> messagesDatabaseAccessProvider) {
    return new ThreadRepositoryFactory(messagesDatabaseAccessProvider);
  }

  /**
   * The parameter is named messagesDao, but its type is MessagesDatabaseAccess.
   */
  public static ThreadRepository provideThreadRepository(MessagesDatabaseAccess messagesDao) {
    return h_2.f(InReachModule.impl.createThreadRepository(messagesDao));
  }
}
