/*
 * Builds InReachSyncServiceImpl instances for a Dagger graph from nineteen injected providers. The
 * constructor or the static create() stores one Provider per dependency, and nothing is resolved
 * at that point. get() asks every provider for its value and hands the nineteen results to
 * provideInstance(). provideInstance() passes them in the same order to the InReachSyncServiceImpl
 * constructor. Callers that already hold the values can call provideInstance() directly and skip
 * the providers, and each call to either method constructs a new service.
 */
package app.sync.device;

import dagger.internal.Factory;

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

import javax.inject.Provider;

import app.db.inreach.ThreadRepository;

import app.device3.DeviceJobRegistry;

/**
 * Implements dagger.internal.Factory, so the graph calls get() wherever an InReachSyncServiceImpl
 * is needed. The only state is the final provider fields, which are set once in the constructor.
 */
public final class InReachSyncServiceFactory implements Factory<InReachSyncServiceImpl> {
    /**
     * The nineteen fields are declared in the same order as the parameters of the constructor,
     * create() and provideInstance(), and get() reads them in that order. Keep all four lists
     * aligned when adding or removing a dependency.
     */
    public final Provider<InReachAppToDeviceGenericSyncService> appToDeviceSyncProvider;
    public final Provider<GcmCacheDevicesDao> gcmCacheDevicesDaoProvider;
    /**
     * Yields a DeviceJobRegistry, which provideInstance() receives as its third argument under the
     * parameter name settingsRepository. The type, not the field name, decides which slot the
     * value fills.
     */
    public final Provider<DeviceJobRegistry> settingsRepositoryProvider;
    public final Provider<GenericSyncService> schedulerProvider;
    public final Provider<AccountManager.ExploreAccessTokenRetriever> accessTokenRetrieverProvider;
    /**
     * Yields a ThreadRepository, which is passed sixth under the parameter name preferences.
     */
    public final Provider<ThreadRepository> preferencesProvider;
    public final Provider<RegisteredDeviceDao> registeredDeviceDaoProvider;
    public final Provider<ImeiHistoryStore> syncSettingsProvider;
    public final Provider<ContactsGenericSyncDataSource> contactsDataSourceProvider;
    public final Provider<MessagesGenericSyncDataSource> messagesDataSourceProvider;
    public final Provider<PresetsGenericSyncDataSource> presetsDataSourceProvider;
    public final Provider<QuickTextsGenericSyncDataSource> quickTextsDataSourceProvider;
    public final Provider<WeatherGenericSyncDataSource> weatherDataSourceProvider;
    /**
     * Yields a TextMessageSyncReceiverFactory, which is passed fourteenth under the parameter name
     * statusRepository.
     */
    public final Provider<TextMessageSyncReceiverFactory> statusRepositoryProvider;
    public final Provider<ContactSyncReceiverFactory> contactReceiverFactoryProvider;
    public final Provider<WeatherSyncReceiver.ReceiverFactory> weatherReceiverFactoryProvider;
    public final Provider<WeatherSyncReceiver.DetailsDataTypeConfigProvider.Factory> detailsConfigFactoryProvider;
    public final Provider<WeatherSyncReceiver.LocationAndForecastDataTypeConfigProvider> locationConfigProvider;
    /**
     * Yields a UnitFilter, which is passed last under the parameter name logger.
     */
    public final Provider<UnitFilter> loggerProvider;

    /**
     * Stores each provider as given, without calling it or checking it for null. A null provider
     * therefore only shows up later, as a NullPointerException when get() dereferences it.
     */
    public InReachSyncServiceFactory(Provider<InReachAppToDeviceGenericSyncService> appToDeviceSyncProvider, Provider<GcmCacheDevicesDao> gcmCacheDevicesDaoProvider, Provider<DeviceJobRegistry> settingsRepositoryProvider, Provider<GenericSyncService> schedulerProvider, Provider<AccountManager.ExploreAccessTokenRetriever> accessTokenRetrieverProvider, Provider<ThreadRepository> preferencesProvider, Provider<RegisteredDeviceDao> registeredDeviceDaoProvider, Provider<ImeiHistoryStore> syncSettingsProvider, Provider<ContactsGenericSyncDataSource> contactsDataSourceProvider, Provider<MessagesGenericSyncDataSource> messagesDataSourceProvider, Provider<PresetsGenericSyncDataSource> presetsDataSourceProvider, Provider<QuickTextsGenericSyncDataSource> quickTextsDataSourceProvider, Provider<WeatherGenericSyncDataSource> weatherDataSourceProvider, Provider<TextMessageSyncReceiverFactory> statusRepositoryProvider, Provider<ContactSyncReceiverFactory> contactReceiverFactoryProvider, Provider<WeatherSyncReceiver.ReceiverFactory> weatherReceiverFactoryProvider, Provider<WeatherSyncReceiver.DetailsDataTypeConfigProvider.Factory> detailsConfigFactoryProvider, Provider<WeatherSyncReceiver.LocationAndForecastDataTypeConfigProvider> locationConfigProvider, Provider<UnitFilter> loggerProvider) {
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
     * Calls every provider's get() once per invocation, left to right in parameter order, as Java
     * evaluates arguments, and then delegates to provideInstance(). Whether a provider returns a
     * shared or a fresh dependency depends on how it is bound, but the service returned here is
     * always newly constructed. An exception from any provider aborts the call before the service
     * is built.
     */
    @Override public InReachSyncServiceImpl get() {
        return provideInstance(appToDeviceSyncProvider.get(), gcmCacheDevicesDaoProvider.get(), settingsRepositoryProvider.get(), schedulerProvider.get(), accessTokenRetrieverProvider.get(), preferencesProvider.get(), registeredDeviceDaoProvider.get(), syncSettingsProvider.get(), contactsDataSourceProvider.get(), messagesDataSourceProvider.get(), presetsDataSourceProvider.get(), quickTextsDataSourceProvider.get(), weatherDataSourceProvider.get(), statusRepositoryProvider.get(), contactReceiverFactoryProvider.get(), weatherReceiverFactoryProvider.get(), detailsConfigFactoryProvider.get(), locationConfigProvider.get(), loggerProvider.get());
    }

    /**
     * Static counterpart of the public constructor. It returns a new factory on every call and
     * does no validation of the providers.
     */
    public static InReachSyncServiceFactory create(Provider<InReachAppToDeviceGenericSyncService> appToDeviceSyncProvider, Provider<GcmCacheDevicesDao> gcmCacheDevicesDaoProvider, Provider<DeviceJobRegistry> settingsRepositoryProvider, Provider<GenericSyncService> schedulerProvider, Provider<AccountManager.ExploreAccessTokenRetriever> accessTokenRetrieverProvider, Provider<ThreadRepository> preferencesProvider, Provider<RegisteredDeviceDao> registeredDeviceDaoProvider, Provider<ImeiHistoryStore> syncSettingsProvider, Provider<ContactsGenericSyncDataSource> contactsDataSourceProvider, Provider<MessagesGenericSyncDataSource> messagesDataSourceProvider, Provider<PresetsGenericSyncDataSource> presetsDataSourceProvider, Provider<QuickTextsGenericSyncDataSource> quickTextsDataSourceProvider, Provider<WeatherGenericSyncDataSource> weatherDataSourceProvider, Provider<TextMessageSyncReceiverFactory> statusRepositoryProvider, Provider<ContactSyncReceiverFactory> contactReceiverFactoryProvider, Provider<WeatherSyncReceiver.ReceiverFactory> weatherReceiverFactoryProvider, Provider<WeatherSyncReceiver.DetailsDataTypeConfigProvider.Factory> detailsConfigFactoryProvider, Provider<WeatherSyncReceiver.LocationAndForecastDataTypeConfigProvider> locationConfigProvider, Provider<UnitFilter> loggerProvider) {
        return new InReachSyncServiceFactory(appToDeviceSyncProvider, gcmCacheDevicesDaoProvider, settingsRepositoryProvider, schedulerProvider, accessTokenRetrieverProvider, preferencesProvider, registeredDeviceDaoProvider, syncSettingsProvider, contactsDataSourceProvider, messagesDataSourceProvider, presetsDataSourceProvider, quickTextsDataSourceProvider, weatherDataSourceProvider, statusRepositoryProvider, contactReceiverFactoryProvider, weatherReceiverFactoryProvider, detailsConfigFactoryProvider, locationConfigProvider, loggerProvider);
    }

    /**
     * Forwards the nineteen resolved values unchanged and in the same order to the
     * InReachSyncServiceImpl constructor, with no null checks of its own. Because it always uses
     * new, this class caches no instance.
     */
    public static InReachSyncServiceImpl provideInstance(InReachAppToDeviceGenericSyncService appToDeviceSyncProvider, GcmCacheDevicesDao gcmCacheDevicesDao, DeviceJobRegistry settingsRepository, GenericSyncService scheduler, AccountManager.ExploreAccessTokenRetriever accessTokenRetriever, ThreadRepository preferences, RegisteredDeviceDao registeredDeviceDao, ImeiHistoryStore syncSettings, ContactsGenericSyncDataSource contactsDataSource, MessagesGenericSyncDataSource messagesDataSource, PresetsGenericSyncDataSource presetsDataSource, QuickTextsGenericSyncDataSource quickTextsDataSource, WeatherGenericSyncDataSource weatherDataSource, TextMessageSyncReceiverFactory statusRepository, ContactSyncReceiverFactory contactReceiverFactory, WeatherSyncReceiver.ReceiverFactory weatherReceiverFactory, WeatherSyncReceiver.DetailsDataTypeConfigProvider.Factory detailsConfigFactory, WeatherSyncReceiver.LocationAndForecastDataTypeConfigProvider locationConfigProvider, UnitFilter logger) {
        return new InReachSyncServiceImpl(appToDeviceSyncProvider, gcmCacheDevicesDao, settingsRepository, scheduler, accessTokenRetriever, preferences, registeredDeviceDao, syncSettings, contactsDataSource, messagesDataSource, presetsDataSource, quickTextsDataSource, weatherDataSource, statusRepository, contactReceiverFactory, weatherReceiverFactory, detailsConfigFactory, locationConfigProvider, logger);
    }
}
