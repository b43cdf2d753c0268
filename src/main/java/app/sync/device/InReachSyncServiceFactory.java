package app.sync.device;

import bs.e_2;

import app.devicesync.GenericSyncService;

import com.garmin.account.AccountManager;
import com.garmin.account.database.RegisteredDeviceDao;
import com.garmin.device.pairing.database.GcmCacheDevicesDao;
import com.garmin.explore.sync.generic.ContactsGenericSyncDataSource;
import com.garmin.explore.sync.generic.MessagesGenericSyncDataSource;
import com.garmin.explore.sync.generic.PresetsGenericSyncDataSource;
import com.garmin.explore.sync.generic.QuickTextsGenericSyncDataSource;
import com.garmin.explore.sync.generic.WeatherGenericSyncDataSource;
import com.garmin.explore.sync.inreach.InReachSyncServiceImpl;
import com.garmin.explore.sync.messages.ContactSyncReceiverFactory;
import com.garmin.explore.sync.messages.InReachAppToDeviceGenericSyncService;
import com.garmin.explore.sync.weather.WeatherSyncReceiver;

import app.factory.TextMessageSyncReceiverFactory;

import app.sync4.ImeiHistoryStore;

import app.messaging.UnitFilter;

import ut.a_2;

import app.db.inreach.ThreadRepository;

import app.device3.DeviceJobRegistry;

/**
 * Builds InReachSyncServiceImpl from nineteen providers. Each get() constructs a new instance and
 * this class caches none, so any sharing has to come from the providers themselves.
 */
public final class InReachSyncServiceFactory implements e_2<InReachSyncServiceImpl> {
    /**
     * Field names do not follow the types they carry: settingsRepositoryProvider yields a
     * DeviceJobRegistry, preferencesProvider a ThreadRepository, syncSettingsProvider an
     * ImeiHistoryStore, statusRepositoryProvider a TextMessageSyncReceiverFactory, and
     * loggerProvider a UnitFilter. Go by the type when wiring.
     */
    public final a_2<InReachAppToDeviceGenericSyncService> appToDeviceSyncProvider;
    public final a_2<GcmCacheDevicesDao> gcmCacheDevicesDaoProvider;
    public final a_2<DeviceJobRegistry> settingsRepositoryProvider;
    public final a_2<GenericSyncService> schedulerProvider;
    public final a_2<AccountManager.ExploreAccessTokenRetriever> accessTokenRetrieverProvider;
    public final a_2<ThreadRepository> preferencesProvider;
    public final a_2<RegisteredDeviceDao> registeredDeviceDaoProvider;
    public final a_2<ImeiHistoryStore> syncSettingsProvider;
    public final a_2<ContactsGenericSyncDataSource> contactsDataSourceProvider;
    public final a_2<MessagesGenericSyncDataSource> messagesDataSourceProvider;
    public final a_2<PresetsGenericSyncDataSource> presetsDataSourceProvider;
    public final a_2<QuickTextsGenericSyncDataSource> quickTextsDataSourceProvider;
    public final a_2<WeatherGenericSyncDataSource> weatherDataSourceProvider;
    public final a_2<TextMessageSyncReceiverFactory> statusRepositoryProvider;
    public final a_2<ContactSyncReceiverFactory> contactReceiverFactoryProvider;
    public final a_2<WeatherSyncReceiver.ReceiverFactory> weatherReceiverFactoryProvider;
    public final a_2<WeatherSyncReceiver.DetailsDataTypeConfigProvider.Factory> detailsConfigFactoryProvider;
    public final a_2<WeatherSyncReceiver.LocationAndForecastDataTypeConfigProvider> locationConfigProvider;
    public final a_2<UnitFilter> loggerProvider;

    /**
     * Only stores the providers and calls none of them, so nothing is resolved until get(). No
     * argument is checked for null here, so a null provider only fails when get() calls it.
     */
    public InReachSyncServiceFactory(a_2<InReachAppToDeviceGenericSyncService> appToDeviceSyncProvider, a_2<GcmCacheDevicesDao> gcmCacheDevicesDaoProvider, a_2<DeviceJobRegistry> settingsRepositoryProvider, a_2<GenericSyncService> schedulerProvider, a_2<AccountManager.ExploreAccessTokenRetriever> accessTokenRetrieverProvider, a_2<ThreadRepository> preferencesProvider, a_2<RegisteredDeviceDao> registeredDeviceDaoProvider, a_2<ImeiHistoryStore> syncSettingsProvider, a_2<ContactsGenericSyncDataSource> contactsDataSourceProvider, a_2<MessagesGenericSyncDataSource> messagesDataSourceProvider, a_2<PresetsGenericSyncDataSource> presetsDataSourceProvider, a_2<QuickTextsGenericSyncDataSource> quickTextsDataSourceProvider, a_2<WeatherGenericSyncDataSource> weatherDataSourceProvider, a_2<TextMessageSyncReceiverFactory> statusRepositoryProvider, a_2<ContactSyncReceiverFactory> contactReceiverFactoryProvider, a_2<WeatherSyncReceiver.ReceiverFactory> weatherReceiverFactoryProvider, a_2<WeatherSyncReceiver.DetailsDataTypeConfigProvider.Factory> detailsConfigFactoryProvider, a_2<WeatherSyncReceiver.LocationAndForecastDataTypeConfigProvider> locationConfigProvider, a_2<UnitFilter> loggerProvider) {
        this.appToDeviceSyncProvider = appToDeviceSyncProvider;
        this.gcmCacheDevicesDaoProvider = gcmCacheDevicesDaoProvider;
        this.settingsRepositoryProvider = settingsRepositoryProvider;
        this.schedulerProvider = schedulerProvider;
        this.accessTokenRetrieverProvider = accessTokenRetrieverProvider;
        this.preferencesProvider = preferencesProvider;
        this.registeredDeviceDaoProvider = registeredDeviceDaoProvider;
        this.syncSettingsProvider = syncSettingsProvider;
        this.contactsDataSourceProvider = contactsDataSourceProvider;
        this.messagesDataSourceProvider = messagesDataSourceProvider;
        this.presetsDataSourceProvider = presetsDataSourceProvider;
        this.quickTextsDataSourceProvider = quickTextsDataSourceProvider;
        this.weatherDataSourceProvider = weatherDataSourceProvider;
        this.statusRepositoryProvider = statusRepositoryProvider;
        this.contactReceiverFactoryProvider = contactReceiverFactoryProvider;
        this.weatherReceiverFactoryProvider = weatherReceiverFactoryProvider;
        this.detailsConfigFactoryProvider = detailsConfigFactoryProvider;
        this.locationConfigProvider = locationConfigProvider;
        this.loggerProvider = loggerProvider;
    }

    /**
     * Calls each provider once per call and passes the results straight to provideInstance. All
     * nineteen parameter types differ, and this argument order must stay in step with
     * provideInstance's parameter list.
     */
    @Override public InReachSyncServiceImpl get() {
        return provideInstance(appToDeviceSyncProvider.get(), gcmCacheDevicesDaoProvider.get(), settingsRepositoryProvider.get(), schedulerProvider.get(), accessTokenRetrieverProvider.get(), preferencesProvider.get(), registeredDeviceDaoProvider.get(), syncSettingsProvider.get(), contactsDataSourceProvider.get(), messagesDataSourceProvider.get(), presetsDataSourceProvider.get(), quickTextsDataSourceProvider.get(), weatherDataSourceProvider.get(), statusRepositoryProvider.get(), contactReceiverFactoryProvider.get(), weatherReceiverFactoryProvider.get(), detailsConfigFactoryProvider.get(), locationConfigProvider.get(), loggerProvider.get());
    }

    /**
     * Static equivalent of the constructor, with the same argument order and no extra checks.
     */
    public static InReachSyncServiceFactory create(a_2<InReachAppToDeviceGenericSyncService> appToDeviceSyncProvider, a_2<GcmCacheDevicesDao> gcmCacheDevicesDaoProvider, a_2<DeviceJobRegistry> settingsRepositoryProvider, a_2<GenericSyncService> schedulerProvider, a_2<AccountManager.ExploreAccessTokenRetriever> accessTokenRetrieverProvider, a_2<ThreadRepository> preferencesProvider, a_2<RegisteredDeviceDao> registeredDeviceDaoProvider, a_2<ImeiHistoryStore> syncSettingsProvider, a_2<ContactsGenericSyncDataSource> contactsDataSourceProvider, a_2<MessagesGenericSyncDataSource> messagesDataSourceProvider, a_2<PresetsGenericSyncDataSource> presetsDataSourceProvider, a_2<QuickTextsGenericSyncDataSource> quickTextsDataSourceProvider, a_2<WeatherGenericSyncDataSource> weatherDataSourceProvider, a_2<TextMessageSyncReceiverFactory> statusRepositoryProvider, a_2<ContactSyncReceiverFactory> contactReceiverFactoryProvider, a_2<WeatherSyncReceiver.ReceiverFactory> weatherReceiverFactoryProvider, a_2<WeatherSyncReceiver.DetailsDataTypeConfigProvider.Factory> detailsConfigFactoryProvider, a_2<WeatherSyncReceiver.LocationAndForecastDataTypeConfigProvider> locationConfigProvider, a_2<UnitFilter> loggerProvider) {
        return new InReachSyncServiceFactory(appToDeviceSyncProvider, gcmCacheDevicesDaoProvider, settingsRepositoryProvider, schedulerProvider, accessTokenRetrieverProvider, preferencesProvider, registeredDeviceDaoProvider, syncSettingsProvider, contactsDataSourceProvider, messagesDataSourceProvider, presetsDataSourceProvider, quickTextsDataSourceProvider, weatherDataSourceProvider, statusRepositoryProvider, contactReceiverFactoryProvider, weatherReceiverFactoryProvider, detailsConfigFactoryProvider, locationConfigProvider, loggerProvider);
    }

    /**
     * Builds the service from values that are already resolved, so it can be called without any
     * providers. Arguments go to InReachSyncServiceImpl unchanged and unchecked, in the order
     * given. The parameter named appToDeviceSyncProvider is the service itself, not a provider.
     */
    public static InReachSyncServiceImpl provideInstance(InReachAppToDeviceGenericSyncService appToDeviceSyncProvider, GcmCacheDevicesDao gcmCacheDevicesDao, DeviceJobRegistry settingsRepository, GenericSyncService scheduler, AccountManager.ExploreAccessTokenRetriever accessTokenRetriever, ThreadRepository preferences, RegisteredDeviceDao registeredDeviceDao, ImeiHistoryStore syncSettings, ContactsGenericSyncDataSource contactsDataSource, MessagesGenericSyncDataSource messagesDataSource, PresetsGenericSyncDataSource presetsDataSource, QuickTextsGenericSyncDataSource quickTextsDataSource, WeatherGenericSyncDataSource weatherDataSource, TextMessageSyncReceiverFactory statusRepository, ContactSyncReceiverFactory contactReceiverFactory, WeatherSyncReceiver.ReceiverFactory weatherReceiverFactory, WeatherSyncReceiver.DetailsDataTypeConfigProvider.Factory detailsConfigFactory, WeatherSyncReceiver.LocationAndForecastDataTypeConfigProvider locationConfigProvider, UnitFilter logger) {
        return new InReachSyncServiceImpl(appToDeviceSyncProvider, gcmCacheDevicesDao, settingsRepository, scheduler, accessTokenRetriever, preferences, registeredDeviceDao, syncSettings, contactsDataSource, messagesDataSource, presetsDataSource, quickTextsDataSource, weatherDataSource, statusRepository, contactReceiverFactory, weatherReceiverFactory, detailsConfigFactory, locationConfigProvider, logger);
    }
}
