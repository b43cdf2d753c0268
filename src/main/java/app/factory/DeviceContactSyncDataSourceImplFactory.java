/*
 * Builds DeviceContactSyncDataSourceImpl instances from five injected dependencies: a
 * CollectionIdSource, an ImeiHistoryStore, a RegisteredDeviceDao, an InReachTransactionDao and a
 * DeviceDao. Their providers are stored at construction, either through the constructor or through
 * create. Each get() resolves all five providers and hands the values to newInstance, so every
 * call yields a fresh data source. newInstance is also public, so a caller that already holds the
 * values can skip the providers entirely.
 */
package app.factory;

import dagger.internal.Factory;

import com.garmin.account.database.RegisteredDeviceDao;
import com.garmin.explore.database.inreach.messages.dao.InReachTransactionDao;
import com.garmin.explore.sync.messages.DeviceContactSyncDataSourceImpl;

import app.library.entity.CollectionIdSource;
import app.library.entity.DeviceDao;
import app.sync4.ImeiHistoryStore;

import javax.inject.Provider;

public final class DeviceContactSyncDataSourceImplFactory implements Factory<DeviceContactSyncDataSourceImpl> {
  /**
   * Like the other fields, this provider is final and is only read in get(); the factory keeps no
   * other state.
   */
  public final Provider<CollectionIdSource> collectionIdSourceProvider;

  public final Provider<ImeiHistoryStore> imeiHistoryStoreProvider;

  public final Provider<RegisteredDeviceDao> registeredDeviceDaoProvider;

  public final Provider<InReachTransactionDao> transactionDaoProvider;

  /**
   * Fills the last constructor slot, after transactionDaoProvider, which is the order newInstance
   * expects.
   */
  public final Provider<DeviceDao> deviceDaoProvider;

  public DeviceContactSyncDataSourceImplFactory(
      Provider<CollectionIdSource> collectionIdSourceProvider,
      Provider<ImeiHistoryStore> imeiHistoryStoreProvider,
      Provider<RegisteredDeviceDao> registeredDeviceDaoProvider,
      Provider<InReachTransactionDao> transactionDaoProvider,
      Provider<DeviceDao> deviceDaoProvider) {
    this.collectionIdSourceProvider = collectionIdSourceProvider;
    this.imeiHistoryStoreProvider = imeiHistoryStoreProvider;
    this.registeredDeviceDaoProvider = registeredDeviceDaoProvider;
    this.transactionDaoProvider = transactionDaoProvider;
    this.deviceDaoProvider = deviceDaoProvider;
  }

  public static DeviceContactSyncDataSourceImplFactory create(
      Provider<CollectionIdSource> collectionIdSourceProvider,
      Provider<ImeiHistoryStore> imeiHistoryStoreProvider,
      Provider<RegisteredDeviceDao> registeredDeviceDaoProvider,
      Provider<InReachTransactionDao> transactionDaoProvider,
      Provider<DeviceDao> deviceDaoProvider) {
    return new DeviceContactSyncDataSourceImplFactory(collectionIdSourceProvider, imeiHistoryStoreProvider, registeredDeviceDaoProvider, transactionDaoProvider, deviceDaoProvider);
  }

  public static DeviceContactSyncDataSourceImpl newInstance(CollectionIdSource collectionIdSource,
      ImeiHistoryStore imeiHistoryStore, RegisteredDeviceDao registeredDeviceDao,
      InReachTransactionDao transactionDao, DeviceDao deviceDao) {
    // Argument order mirrors the DeviceContactSyncDataSourceImpl constructor; all five parameter
    // types differ, so a reordering here would fail to compile rather than silently mix up
    // dependencies.
    return new DeviceContactSyncDataSourceImpl(collectionIdSource, imeiHistoryStore, registeredDeviceDao, transactionDao, deviceDao);
  }

  @Override
  public DeviceContactSyncDataSourceImpl get() {
    // A new instance is built on every call, with one fresh lookup on each provider, so any
    // sharing of the DAOs or stores must come from the providers' own scoping.
    return newInstance(collectionIdSourceProvider.get(), imeiHistoryStoreProvider.get(), registeredDeviceDaoProvider.get(), transactionDaoProvider.get(), deviceDaoProvider.get());
  }
}
