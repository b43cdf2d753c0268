/*
 * Builds MessagesDataSource instances for Dagger injection. The constructor stores fifteen
 * providers. Each get() call asks every provider for its current value in a fixed order and passes
 * the results to newMessagesDataSource, which calls the MessagesDataSource constructor with the
 * same order. create is a static alias for the constructor. No instance is cached here, so every
 * get() builds a new data source; whether its dependencies are shared depends only on the
 * providers passed in.
 */
package app.di.providers;

import android.content.Context;

import app.account.AppInfo;
import app.contacts.ContactImporter;
import app.factory.MessageDbAdapter;
import app.messaging.MessagingService;

import analytics4.EventTracker;

import com.garmin.account.AccountManager;
import com.garmin.account.database.RegisteredDeviceDao;
import com.garmin.device.pairing.database.GcmCacheDevicesDao;
import com.garmin.explore.database.inreach.messages.dao.ContactsDao;
import com.garmin.explore.database.inreach.messages.dao.MessagesDao;

import dagger.internal.Factory;

import devices.messages.MessengerIntegrationService;

import device.model.DeviceManager;

import javax.inject.Provider;

import ui.feedback.FeedbackTriggersRepository;
import ui.messages.MessagesDataSource;
import ui.messages.contacts.AddressFormatter;

public final class MessagesDataSourceFactory implements Factory<MessagesDataSource> {
    /**
     * Holds the provider passed as retrieverProvider, the access-token retriever, and is read
     * ninth in get().
     */
    public final Provider<AccountManager.ExploreAccessTokenRetriever> accountManagerProvider;
    public final Provider<AddressFormatter> addressFormatterProvider;
    public final Provider<ContactsDao> contactsDaoProvider;
    public final Provider<Context> contextProvider;
    public final Provider<DeviceManager> deviceProvider;
    public final Provider<FeedbackTriggersRepository> feedbackTriggersProvider;
    public final Provider<GcmCacheDevicesDao> gcmCacheDevicesDaoProvider;
    public final Provider<MessagingService> messagingServiceProvider;
    /**
     * Holds the provider passed as messageDbAdapterProvider, read sixth in get().
     */
    public final Provider<MessageDbAdapter> gcmMessageDbAdapterProvider;
    /**
     * Holds the provider passed as registeredDeviceDaoProvider, read tenth in get().
     */
    public final Provider<RegisteredDeviceDao> inreachMessengerRegisteredDevicesDaoProvider;
    public final Provider<AppInfo> appInfoProvider;
    public final Provider<MessagesDao> messagesDaoProvider;
    public final Provider<MessengerIntegrationService> messengerIntegrationProvider;
    /**
     * Holds the provider passed as contactImporterProvider; its value is the eighth argument
     * handed to the data source.
     */
    public final Provider<ContactImporter> messengerProvider;
    public final Provider<EventTracker> eventTrackerProvider;

    /**
     * Parameters come in a different order from the field declarations, and each is stored in the
     * field of matching type. Nothing is checked for null here, so a missing provider fails only
     * when get() calls it.
     */
    public MessagesDataSourceFactory(Provider<ContactsDao> contactsDaoProvider, Provider<MessagesDao> messagesDaoProvider, Provider<DeviceManager> deviceProvider, Provider<MessagingService> messagingServiceProvider, Provider<AppInfo> appInfoProvider, Provider<MessageDbAdapter> messageDbAdapterProvider, Provider<AddressFormatter> addressFormatterProvider, Provider<ContactImporter> contactImporterProvider, Provider<AccountManager.ExploreAccessTokenRetriever> retrieverProvider, Provider<RegisteredDeviceDao> registeredDeviceDaoProvider, Provider<Context> contextProvider, Provider<GcmCacheDevicesDao> gcmCacheDevicesDaoProvider, Provider<EventTracker> eventTrackerProvider, Provider<FeedbackTriggersRepository> feedbackTriggersProvider, Provider<MessengerIntegrationService> messengerIntegrationProvider) {
        this.contactsDaoProvider = contactsDaoProvider;
        this.messagesDaoProvider = messagesDaoProvider;
        this.deviceProvider = deviceProvider;
        this.messagingServiceProvider = messagingServiceProvider;
        this.appInfoProvider = appInfoProvider;
        this.gcmMessageDbAdapterProvider = messageDbAdapterProvider;
        this.addressFormatterProvider = addressFormatterProvider;
        this.messengerProvider = contactImporterProvider;
        this.accountManagerProvider = retrieverProvider;
        this.inreachMessengerRegisteredDevicesDaoProvider = registeredDeviceDaoProvider;
        this.contextProvider = contextProvider;
        this.gcmCacheDevicesDaoProvider = gcmCacheDevicesDaoProvider;
        this.eventTrackerProvider = eventTrackerProvider;
        this.feedbackTriggersProvider = feedbackTriggersProvider;
        this.messengerIntegrationProvider = messengerIntegrationProvider;
    }

    /**
     * Static entry point that only forwards to the constructor, so its parameter order must stay
     * in step with the constructor's.
     */
    public static MessagesDataSourceFactory create(Provider<ContactsDao> contactsDaoProvider, Provider<MessagesDao> messagesDaoProvider, Provider<DeviceManager> deviceProvider, Provider<MessagingService> messagingServiceProvider, Provider<AppInfo> appInfoProvider, Provider<MessageDbAdapter> messageDbAdapterProvider, Provider<AddressFormatter> addressFormatterProvider, Provider<ContactImporter> contactImporterProvider, Provider<AccountManager.ExploreAccessTokenRetriever> retrieverProvider, Provider<RegisteredDeviceDao> registeredDeviceDaoProvider, Provider<Context> contextProvider, Provider<GcmCacheDevicesDao> gcmCacheDevicesDaoProvider, Provider<EventTracker> eventTrackerProvider, Provider<FeedbackTriggersRepository> feedbackTriggersProvider, Provider<MessengerIntegrationService> messengerIntegrationProvider) {
        return new MessagesDataSourceFactory(contactsDaoProvider, messagesDaoProvider, deviceProvider, messagingServiceProvider, appInfoProvider, messageDbAdapterProvider, addressFormatterProvider, contactImporterProvider, retrieverProvider, registeredDeviceDaoProvider, contextProvider, gcmCacheDevicesDaoProvider, eventTrackerProvider, feedbackTriggersProvider, messengerIntegrationProvider);
    }

    /**
     * Builds the data source directly from already resolved dependencies, in the exact parameter
     * order of the MessagesDataSource constructor, without going through any provider.
     */
    public static MessagesDataSource newMessagesDataSource(ContactsDao contactsDao, MessagesDao messagesDao, DeviceManager deviceManager, MessagingService messagingService, AppInfo appInfo, MessageDbAdapter messageDbAdapter, AddressFormatter addressFormatter, ContactImporter contactImporter, AccountManager.ExploreAccessTokenRetriever exploreAccessTokenRetriever, RegisteredDeviceDao registeredDeviceDao, Context context, GcmCacheDevicesDao gcmCacheDevicesDao, EventTracker eventTracker, FeedbackTriggersRepository feedbackTriggersRepository, MessengerIntegrationService messengerIntegrationService) {
        return new MessagesDataSource(contactsDao, messagesDao, deviceManager, messagingService, appInfo, messageDbAdapter, addressFormatter, contactImporter, exploreAccessTokenRetriever, registeredDeviceDao, context, gcmCacheDevicesDao, eventTracker, feedbackTriggersRepository, messengerIntegrationService);
    }

    @Override
    public MessagesDataSource get() {
        // Resolves all providers on each call, left to right in constructor order, so a provider
        // that creates new objects yields fresh ones for each data source. An exception from any
        // provider stops construction before MessagesDataSource is built.
        return newMessagesDataSource(this.contactsDaoProvider.get(), this.messagesDaoProvider.get(), this.deviceProvider.get(), this.messagingServiceProvider.get(), this.appInfoProvider.get(), this.gcmMessageDbAdapterProvider.get(), this.addressFormatterProvider.get(), this.messengerProvider.get(), this.accountManagerProvider.get(), this.inreachMessengerRegisteredDevicesDaoProvider.get(), this.contextProvider.get(), this.gcmCacheDevicesDaoProvider.get(), this.eventTrackerProvider.get(), this.feedbackTriggersProvider.get(), this.messengerIntegrationProvider.get());
    }
}
