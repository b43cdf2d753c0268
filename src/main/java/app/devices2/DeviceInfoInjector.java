/*
 * Fills twenty-six fields of a DeviceInfoFragment, one static method per field, each doing a
 * single assignment with no validation. Method names follow the fragment's field names, and
 * several of those fields hold an object whose type name differs from the field name, so match by
 * parameter type when wiring. Each method touches a distinct field, so call order is free; calling
 * one twice keeps the last value.
 */
package app.devices2;

import analytics.EventTrackingDeviceNameHelper;

import app.library.sync.SyncStatusHolder;

import com.garmin.device.pairing.database.CalmeLinHistoryDao;
import com.garmin.device.pairing.database.GcmCacheDevicesDao;
import com.garmin.explore.database.inreach.messages.dao.MessagesDao;
import com.garmin.explore.database.inreach.weather.dao.WeatherDao;
import com.garmin.explore.deviceinteraction.GfdiSupportedCapabilityManager;
import com.garmin.explore.deviceinteraction.RemoteGdiHolder;
import com.garmin.explore.sync.library.device.ActiveLineDataSource;
import com.garmin.explore.sync.library.device.DeviceSyncService;

import analytics4.EventTracker;

import app.db.inreach.ThreadRepository;
import app.devicefeatures.DeviceRepository;
import app.library.entity.DeviceDao;
import app.rts.ui.RtsLauncherFactory;
import app.settings3.DeviceUnitUuidStore;
import app.settings3.SyncPreferences;
import app.settings3.UserPromptPreferences;

import device.model.DeviceManager;

import devices.ExploreDeviceFeaturesDataSource;
import devices.ExploreDeviceRetriever;
import devices.SoftwareUpdateCheckWorker;

import welnonix.ExploreWelnoNixInitializer;

import ui.devices.DeviceFragmentHelper;
import ui.devices.DeviceInfoFragment;
import ui.devices.syncoptions.ActiveCollectionUtils;

public final class DeviceInfoInjector {
    /**
     * Like every method here, this needs the fragment's field to be public, because the fragment
     * is in package ui.devices; null is stored as given.
     */
    public static void injectActiveCollectionUtils(DeviceInfoFragment deviceInfoFragment, ActiveCollectionUtils activeCollectionUtils) {
        deviceInfoFragment.activeCollectionUtils = activeCollectionUtils;
    }

    public static void injectActiveLineDataSource(DeviceInfoFragment deviceInfoFragment, ActiveLineDataSource activeLineDataSource) {
        deviceInfoFragment.activeLineDataSource = activeLineDataSource;
    }

    /**
     * The field called viewModel receives a DeviceListAdapter.
     */
    public static void injectViewModel(DeviceInfoFragment deviceInfoFragment, DeviceListAdapter deviceListAdapter) {
        deviceInfoFragment.viewModel = deviceListAdapter;
    }

    /**
     * A ThreadRepository goes into the field named messagingCapabilityRepository.
     */
    public static void injectMessagingCapabilityRepository(DeviceInfoFragment deviceInfoFragment, ThreadRepository threadRepository) {
        deviceInfoFragment.messagingCapabilityRepository = threadRepository;
    }

    /**
     * The deviceRemovalTracker field is filled with the DeviceUnitUuidStore.
     */
    public static void injectDeviceRemovalTracker(DeviceInfoFragment deviceInfoFragment, DeviceUnitUuidStore deviceUnitUuidStore) {
        deviceInfoFragment.deviceRemovalTracker = deviceUnitUuidStore;
    }

    /**
     * deviceStatusRepository receives the DeviceDao instance.
     */
    public static void injectDeviceStatusRepository(DeviceInfoFragment deviceInfoFragment, DeviceDao deviceDao) {
        deviceInfoFragment.deviceStatusRepository = deviceDao;
    }

    public static void injectHelper(DeviceInfoFragment deviceInfoFragment, DeviceFragmentHelper deviceFragmentHelper) {
        deviceInfoFragment.helper = deviceFragmentHelper;
    }

    public static void injectDeviceSyncService(DeviceInfoFragment deviceInfoFragment, DeviceSyncService deviceSyncService) {
        deviceInfoFragment.deviceSyncService = deviceSyncService;
    }

    /**
     * CalmeLinHistoryDao comes from the device pairing database package, the same package as the
     * GcmCacheDevicesDao set further down.
     */
    public static void injectCalmeLinHistoryDao(DeviceInfoFragment deviceInfoFragment, CalmeLinHistoryDao calmeLinHistoryDao) {
        deviceInfoFragment.calmeLinHistoryDao = calmeLinHistoryDao;
    }

    /**
     * analyticsTracker takes an EventTracker from package analytics4, while the device-name helper
     * injected next comes from package analytics.
     */
    public static void injectAnalyticsTracker(DeviceInfoFragment deviceInfoFragment, EventTracker eventTracker) {
        deviceInfoFragment.analyticsTracker = eventTracker;
    }

    public static void injectEventTrackingDeviceNameHelper(DeviceInfoFragment deviceInfoFragment, EventTrackingDeviceNameHelper eventTrackingDeviceNameHelper) {
        deviceInfoFragment.eventTrackingDeviceNameHelper = eventTrackingDeviceNameHelper;
    }

    /**
     * ExploreDeviceFeaturesDataSource from package devices is stored as deviceFeaturesDataSource,
     * alongside the ExploreDeviceRetriever set by the next method.
     */
    public static void injectDeviceFeaturesDataSource(DeviceInfoFragment deviceInfoFragment, ExploreDeviceFeaturesDataSource exploreDeviceFeaturesDataSource) {
        deviceInfoFragment.deviceFeaturesDataSource = exploreDeviceFeaturesDataSource;
    }

    public static void injectDeviceRetriever(DeviceInfoFragment deviceInfoFragment, ExploreDeviceRetriever exploreDeviceRetriever) {
        deviceInfoFragment.deviceRetriever = exploreDeviceRetriever;
    }

    public static void injectWelnoNixInitializer(DeviceInfoFragment deviceInfoFragment, ExploreWelnoNixInitializer exploreWelnoNixInitializer) {
        deviceInfoFragment.welnoNixInitializer = exploreWelnoNixInitializer;
    }

    /**
     * supportedDevicesStore is filled with the DeviceRepository from app.devicefeatures.
     */
    public static void injectSupportedDevicesStore(DeviceInfoFragment deviceInfoFragment, DeviceRepository deviceRepository) {
        deviceInfoFragment.supportedDevicesStore = deviceRepository;
    }

    public static void injectGcmCacheDevicesDao(DeviceInfoFragment deviceInfoFragment, GcmCacheDevicesDao gcmCacheDevicesDao) {
        deviceInfoFragment.gcmCacheDevicesDao = gcmCacheDevicesDao;
    }

    /**
     * GfdiSupportedCapabilityManager and the RemoteGdiHolder set below both come from the
     * deviceinteraction package.
     */
    public static void injectGfdiSupportedCapabilityManager(DeviceInfoFragment deviceInfoFragment, GfdiSupportedCapabilityManager gfdiSupportedCapabilityManager) {
        deviceInfoFragment.gfdiSupportedCapabilityManager = gfdiSupportedCapabilityManager;
    }

    /**
     * The DeviceManager is stored as deviceRecordRemover.
     */
    public static void injectDeviceRecordRemover(DeviceInfoFragment deviceInfoFragment, DeviceManager deviceManager) {
        deviceInfoFragment.deviceRecordRemover = deviceManager;
    }

    /**
     * SyncPreferences is stored in backgroundLocationPrefs; this class sets no other field of that
     * type.
     */
    public static void injectBackgroundLocationPrefs(DeviceInfoFragment deviceInfoFragment, SyncPreferences syncPreferences) {
        deviceInfoFragment.backgroundLocationPrefs = syncPreferences;
    }

    public static void injectMessagesDao(DeviceInfoFragment deviceInfoFragment, MessagesDao messagesDao) {
        deviceInfoFragment.messagesDao = messagesDao;
    }

    public static void injectRemoteGdiHolder(DeviceInfoFragment deviceInfoFragment, RemoteGdiHolder remoteGdiHolder) {
        deviceInfoFragment.remoteGdiHolder = remoteGdiHolder;
    }

    /**
     * appSettingsStore receives the RtsLauncherFactory passed here, so code reading that field
     * gets the launcher factory.
     */
    public static void injectAppSettingsStore(DeviceInfoFragment deviceInfoFragment, RtsLauncherFactory rtsLauncherFactory) {
        deviceInfoFragment.appSettingsStore = rtsLauncherFactory;
    }

    /**
     * The scheduler nested in SoftwareUpdateCheckWorker, not the worker itself, is what lands in
     * softwareUpdateCheckWorkerFactory.
     */
    public static void injectSoftwareUpdateCheckWorkerFactory(DeviceInfoFragment deviceInfoFragment, SoftwareUpdateCheckWorker.SoftwareUpdateCheckScheduler softwareUpdateCheckScheduler) {
        deviceInfoFragment.softwareUpdateCheckWorkerFactory = softwareUpdateCheckScheduler;
    }

    /**
     * syncStateSource is set to the SyncStatusHolder from app.library.sync.
     */
    public static void injectSyncStateSource(DeviceInfoFragment deviceInfoFragment, SyncStatusHolder syncStatusHolder) {
        deviceInfoFragment.syncStateSource = syncStatusHolder;
    }

    public static void injectUserPromptPreferences(DeviceInfoFragment deviceInfoFragment, UserPromptPreferences userPromptPreferences) {
        deviceInfoFragment.userPromptPreferences = userPromptPreferences;
    }

    /**
     * Last of the twenty-six setters; a new fragment field that needs wiring needs a matching
     * method here, since nothing else in this class touches the fragment.
     */
    public static void injectWeatherDao(DeviceInfoFragment deviceInfoFragment, WeatherDao weatherDao) {
        deviceInfoFragment.weatherDao = weatherDao;
    }
}
