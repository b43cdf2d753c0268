/*
 * Factory for MessengerIntegrationService, which needs eleven collaborators covering device,
 * thread, message, weather and track storage, sync bookkeeping and notifications. Each dependency
 * arrives as a Provider field. get() resolves all eleven and passes them by position to the
 * service constructor, so a new service is built on each call, while newInstance does the same
 * from objects that are already resolved. Match each field to its constructor slot by its type and
 * position rather than by its name.
 */
package messaging.factory;

import com.garmin.account.database.RegisteredDeviceDao;
import com.garmin.device.pairing.database.GcmCacheDevicesDao;
import com.garmin.explore.database.inreach.messages.dao.MessagesDao;
import com.garmin.explore.database.inreach.weather.dao.WeatherDao;

import app.db.inreach.ThreadRepository;
import app.devicefeatures.DeviceRepository;
import app.sync4.ImeiHistoryStore;
import app.sync4.SyncTimeStore;
import app.sync4.WebSyncStore;
import di.providers.InReachTrackDao;

import devices.messages.MessagesNotifications;
import devices.messages.MessengerIntegrationService;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class MessengerIntegrationServiceFactory implements Factory<MessengerIntegrationService> {
  /**
   * Supplies the DeviceRepository, which is the service's first constructor argument.
   */
  public final Provider<DeviceRepository> storageProvider;

  /**
   * Supplies the ThreadRepository, passed second.
   */
  public final Provider<ThreadRepository> settingsProvider;

  public final Provider<GcmCacheDevicesDao> gcmCacheDevicesDaoProvider;

  public final Provider<MessagesDao> messagesDaoProvider;

  /**
   * Supplies the SyncTimeStore, passed fifth.
   */
  public final Provider<SyncTimeStore> deviceRepositoryProvider;

  public final Provider<RegisteredDeviceDao> registeredDeviceDaoProvider;

  /**
   * Supplies the WebSyncStore, passed seventh.
   */
  public final Provider<WebSyncStore> deviceSettingsProvider;

  /**
   * Supplies the ImeiHistoryStore, passed eighth.
   */
  public final Provider<ImeiHistoryStore> connectionProvider;

  /**
   * Supplies the InReachTrackDao, passed ninth.
   */
  public final Provider<InReachTrackDao> notificationProvider;

  public final Provider<WeatherDao> weatherDaoProvider;

  public final Provider<MessagesNotifications> messagesNotificationsProvider;

  public MessengerIntegrationServiceFactory(Provider<DeviceRepository> storageProvider,
      Provider<ThreadRepository> settingsProvider,
      Provider<GcmCacheDevicesDao> gcmCacheDevicesDaoProvider,
      Provider<MessagesDao> messagesDaoProvider, Provider<SyncTimeStore> deviceRepositoryProvider,
      Provider<RegisteredDeviceDao> registeredDeviceDaoProvider,
      Provider<WebSyncStore> deviceSettingsProvider,
      Provider<ImeiHistoryStore> connectionProvider,
      Provider<InReachTrackDao> notificationProvider, Provider<WeatherDao> weatherDaoProvider,
      Provider<MessagesNotifications> messagesNotificationsProvider) {
    this.storageProvider = storageProvider;
    this.settingsProvider = settingsProvider;
    this.gcmCacheDevicesDaoProvider = gcmCacheDevicesDaoProvider;
    this.messagesDaoProvider = messagesDaoProvider;
    this.deviceRepositoryProvider = deviceRepositoryProvider;
    this.registeredDeviceDaoProvider = registeredDeviceDaoProvider;
    this.deviceSettingsProvider = deviceSettingsProvider;
    this.connectionProvider = connectionProvider;
    this.notificationProvider = notificationProvider;
    this.weatherDaoProvider = weatherDaoProvider;
    this.messagesNotificationsProvider = messagesNotificationsProvider;
  }

  public static MessengerIntegrationServiceFactory create(
      Provider<DeviceRepository> storageProvider, Provider<ThreadRepository> settingsProvider,
      Provider<GcmCacheDevicesDao> gcmCacheDevicesDaoProvider,
      Provider<MessagesDao> messagesDaoProvider, Provider<SyncTimeStore> deviceRepositoryProvider,
      Provider<RegisteredDeviceDao> registeredDeviceDaoProvider,
      Provider<WebSyncStore> deviceSettingsProvider,
      Provider<ImeiHistoryStore> connectionProvider,
      Provider<InReachTrackDao> notificationProvider, Provider<WeatherDao> weatherDaoProvider,
      Provider<MessagesNotifications> messagesNotificationsProvider) {
    // Every provider has a distinct type argument, so passing them in the wrong order fails to
    // compile rather than wiring the wrong store.
    return new MessengerIntegrationServiceFactory(storageProvider, settingsProvider, gcmCacheDevicesDaoProvider, messagesDaoProvider, deviceRepositoryProvider, registeredDeviceDaoProvider, deviceSettingsProvider, connectionProvider, notificationProvider, weatherDaoProvider, messagesNotificationsProvider);
  }

  public static MessengerIntegrationService newInstance(DeviceRepository storage,
      ThreadRepository settings, GcmCacheDevicesDao gcmCacheDevicesDao, MessagesDao messagesDao,
      SyncTimeStore syncTimeStore, RegisteredDeviceDao registeredDeviceDao,
      WebSyncStore webSyncStore, ImeiHistoryStore imeiHistoryStore, InReachTrackDao trackDao,
      WeatherDao weatherDao, MessagesNotifications messagesNotifications) {
    return new MessengerIntegrationService(storage, settings, gcmCacheDevicesDao, messagesDao, syncTimeStore, registeredDeviceDao, webSyncStore, imeiHistoryStore, trackDao, weatherDao, messagesNotifications);
  }

  @Override
  public MessengerIntegrationService get() {
    // Resolves all eleven providers in constructor order each time, so any provider that throws
    // aborts construction of the service.
    return new MessengerIntegrationService(storageProvider.get(), settingsProvider.get(), gcmCacheDevicesDaoProvider.get(), messagesDaoProvider.get(), deviceRepositoryProvider.get(), registeredDeviceDaoProvider.get(), deviceSettingsProvider.get(), connectionProvider.get(), notificationProvider.get(), weatherDaoProvider.get(), messagesNotificationsProvider.get());
  }
}
