/*
 * Builds MessagingManagerDatabaseDelegateImpl from a ThreadRepository and a lazily resolved
 * MessagesDataSource. get() resolves the repository at once but wraps the data-source provider, so
 * the data source is fetched only when first used. newInstance takes both already prepared.
 */
package messaging.factory;

import app.db.inreach.ThreadRepository;

import devices.messages.MessagingManagerDatabaseDelegateImpl;
import dagger.internal.Factory;
import dagger.Lazy;
import dagger.internal.DoubleCheck;
import ui.messages.MessagesDataSource;
import javax.inject.Provider;

public final class MessagingManagerDatabaseDelegateImplFactory implements Factory<MessagingManagerDatabaseDelegateImpl> {
  public final Provider<ThreadRepository> databaseProvider;

  public final Provider<MessagesDataSource> dataSourceProvider;

  public MessagingManagerDatabaseDelegateImplFactory(Provider<ThreadRepository> databaseProvider,
      Provider<MessagesDataSource> dataSourceProvider) {
    this.databaseProvider = databaseProvider;
    this.dataSourceProvider = dataSourceProvider;
  }

  public static MessagingManagerDatabaseDelegateImplFactory create(
      Provider<ThreadRepository> databaseProvider,
      Provider<MessagesDataSource> dataSourceProvider) {
    return new MessagingManagerDatabaseDelegateImplFactory(databaseProvider, dataSourceProvider);
  }

  public static MessagingManagerDatabaseDelegateImpl newInstance(ThreadRepository database,
      Lazy<MessagesDataSource> dataSource) {
    return new MessagingManagerDatabaseDelegateImpl(database, dataSource);
  }

  @Override
  public MessagingManagerDatabaseDelegateImpl get() {
    // DoubleCheck.lazy caches the first value the provider returns, so the delegate sees one data
    // source for its lifetime, and building the delegate does not build that data source.
    return new MessagingManagerDatabaseDelegateImpl(databaseProvider.get(), DoubleCheck.lazy(dataSourceProvider));
  }
}
