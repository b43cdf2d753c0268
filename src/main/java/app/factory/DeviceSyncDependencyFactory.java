/*
 * Produces TextMessageSyncReceiverFactory objects, despite its own name, from an
 * IncomingInReachMessageDataSourceFactory and a SyncTimeStore. get() resolves both providers and
 * passes the values to newInstance. Each call returns a new receiver factory.
 */
package app.factory;

import dagger.internal.Factory;

import app.sync4.SyncTimeStore;

import javax.inject.Provider;

public final class DeviceSyncDependencyFactory implements Factory<TextMessageSyncReceiverFactory> {
  /**
   * Can be backed by SyncDependencyFactory, which implements Factory of this same type; each get()
   * here then also builds a new data source factory.
   */
  public final Provider<IncomingInReachMessageDataSourceFactory> dataSourceFactoryProvider;

  public final Provider<SyncTimeStore> syncTimeStoreProvider;

  public DeviceSyncDependencyFactory(
      Provider<IncomingInReachMessageDataSourceFactory> dataSourceFactoryProvider,
      Provider<SyncTimeStore> syncTimeStoreProvider) {
    this.dataSourceFactoryProvider = dataSourceFactoryProvider;
    this.syncTimeStoreProvider = syncTimeStoreProvider;
  }

  public static DeviceSyncDependencyFactory create(
      Provider<IncomingInReachMessageDataSourceFactory> dataSourceFactoryProvider,
      Provider<SyncTimeStore> syncTimeStoreProvider) {
    return new DeviceSyncDependencyFactory(dataSourceFactoryProvider, syncTimeStoreProvider);
  }

  public static TextMessageSyncReceiverFactory newInstance(
      IncomingInReachMessageDataSourceFactory dataSourceFactory, SyncTimeStore syncTimeStore) {
    return new TextMessageSyncReceiverFactory(dataSourceFactory, syncTimeStore);
  }

  @Override
  public TextMessageSyncReceiverFactory get() {
    // The data source factory is resolved before the sync time store, matching newInstance's
    // parameter order.
    return newInstance(dataSourceFactoryProvider.get(), syncTimeStoreProvider.get());
  }
}
