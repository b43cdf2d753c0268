/*
 * Supplies a ThreadRepository by passing the MessagesDatabaseAccess from
 * messagesDatabaseAccessProvider to InReachModule.impl.createThreadRepository, fetching the access
 * object anew on every get call.
 */
package app.injection;

import app.db.inreach.ThreadRepository;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import database3.MessagesDatabaseAccess;
import javax.inject.Provider;

public final class ThreadRepositoryFactory implements Factory<ThreadRepository> {
  public final Provider<MessagesDatabaseAccess> messagesDatabaseAccessProvider;

  public ThreadRepositoryFactory(Provider<MessagesDatabaseAccess> messagesDatabaseAccessProvider) {
    this.messagesDatabaseAccessProvider = messagesDatabaseAccessProvider;
  }

  @Override
  public ThreadRepository get() {
    return provideThreadRepository(messagesDatabaseAccessProvider.get());
  }

  public static ThreadRepositoryFactory create(Provider<MessagesDatabaseAccess> messagesDatabaseAccessProvider) {
    return new ThreadRepositoryFactory(messagesDatabaseAccessProvider);
  }

  /**
   * Each call makes a new createThreadRepository call because this class stores no repository; a
   * null from it throws a NullPointerException rather than being returned.
   */
  public static ThreadRepository provideThreadRepository(MessagesDatabaseAccess messagesDao) {
    return Preconditions.checkNotNullFromProvides(InReachModule.impl.createThreadRepository(messagesDao));
  }
}
