/*
 * Stores dependencies on a DevicesFragment one field at a time. Each of the fifteen static methods
 * takes the fragment and one object and assigns that object to a single field of the fragment,
 * with no other logic. The methods share no state and do not depend on one another, so they can
 * run in any order. Calling a method again replaces the earlier value, and a null argument is
 * stored as given.
 */
package ui.devices;

import analytics4.EventTracker;
import device.model.DeviceManager;
import app.devicefeatures.DeviceRepository;
import app.devices2.DevicesViewModelFactory;
import app.devices2.PairingAppProvider;
import devices.messages.MessengerIntegrationService;
import app.geolocation2.ServiceUrlResolver;
import app.messaging.MessagingService;
import app.settings2.AppPreferences;
import app.settings3.SyncPreferences;

import ui.devices.wifi.GetExploreDevicesWorker;
import ui.feedback.FeedbackManager;

/**
 * Has only static members and no fields, so nothing is kept between calls. The fragment's fields
 * must be visible from this package for these assignments to compile.
 */
public final class DevicesFragmentInjector {
    /**
     * The AppPreferences reference is stored under bluetoothHelper as passed, so the fragment
     * shares this instance rather than holding a copy.
     */
    public static void injectBluetoothHelper(DevicesFragment devicesFragment, AppPreferences appPreferences) {
        devicesFragment.bluetoothHelper = appPreferences;
    }

    public static void injectDeviceHelper(DevicesFragment devicesFragment, DeviceFragmentHelper deviceFragmentHelper) {
        devicesFragment.deviceHelper = deviceFragmentHelper;
    }

    public static void injectDeviceListDataAdapter(DevicesFragment devicesFragment, DeviceListDataAdapter deviceListDataAdapter) {
        devicesFragment.deviceListDataAdapter = deviceListDataAdapter;
    }

    public static void injectDevicesSource(DevicesFragment devicesFragment, PairingAppProvider pairingAppProvider) {
        devicesFragment.devicesSource = pairingAppProvider;
    }

    public static void injectAnalytics(DevicesFragment devicesFragment, EventTracker eventTracker) {
        devicesFragment.analytics = eventTracker;
    }

    /**
     * The requester is the nested Requester type of the wifi GetExploreDevicesWorker, which is why
     * that class is imported.
     */
    public static void injectExploreDevicesRequester(DevicesFragment devicesFragment, GetExploreDevicesWorker.Requester requester) {
        devicesFragment.exploreDevicesRequester = requester;
    }

    public static void injectBluetoothController(DevicesFragment devicesFragment, DeviceManager deviceManager) {
        devicesFragment.bluetoothController = deviceManager;
    }

    public static void injectFeedbackManager(DevicesFragment devicesFragment, FeedbackManager feedbackManager) {
        devicesFragment.feedbackManager = feedbackManager;
    }

    public static void injectSessionStore(DevicesFragment devicesFragment, DeviceRepository deviceRepository) {
        devicesFragment.sessionStore = deviceRepository;
    }

    /**
     * GetRegisteredDevicesWorker lives in this same package, so its nested WorkScheduler needs no
     * import.
     */
    public static void injectRegisteredDevicesRequester(DevicesFragment devicesFragment, GetRegisteredDevicesWorker.WorkScheduler registeredDevicesLoader) {
        devicesFragment.registeredDevicesRequester = registeredDevicesLoader;
    }

    public static void injectPairingSupport(DevicesFragment devicesFragment, SyncPreferences syncPreferences) {
        devicesFragment.pairingSupport = syncPreferences;
    }

    public static void injectStatusRepository(DevicesFragment devicesFragment, MessagingService messagingService) {
        devicesFragment.statusRepository = messagingService;
    }

    public static void injectMessengerService(DevicesFragment devicesFragment, MessengerIntegrationService messengerIntegrationService) {
        devicesFragment.messengerService = messengerIntegrationService;
    }

    public static void injectHelpUrlProvider(DevicesFragment devicesFragment, ServiceUrlResolver serviceUrlResolver) {
        devicesFragment.helpUrlProvider = serviceUrlResolver;
    }

    public static void injectViewModelFactory(DevicesFragment devicesFragment, DevicesViewModelFactory devicesViewModelFactory) {
        devicesFragment.viewModelFactory = devicesViewModelFactory;
    }
}
