/*
 * Dagger factory for DeviceLocationManagerImpl: it holds five providers, and each get resolves all
 * of them and passes the values, in field order, to provideDeviceLocationManager, which calls the
 * DeviceLocationManagerImpl constructor. No instance is kept between calls, so each get builds a
 * new manager.
 */
package device.location;

import dagger.internal.Factory;

import app.explore.di.ExploreServiceApi;
import app.sync.action.NavigationManager;

import com.garmin.explore.deviceinteraction.location.DeviceLocationManagerImpl;

import javax.inject.Provider;

/**
 * Builds a {@link DeviceLocationManagerImpl} object.
 */
public final class DeviceLocationManagerFactory implements Factory<DeviceLocationManagerImpl> {
  /**
   * By type, configProvider supplies an ExploreServiceApi, listenerProvider a LocationSink,
   * settingsProvider a LocationBatchUploader, storageProvider a LocationBatchSender and
   * clockProvider a NavigationManager.
   */
  public final Provider<ExploreServiceApi> configProvider;

  public final Provider<LocationService.LocationSink> listenerProvider;

  public final Provider<LocationService.LocationBatchUploader> settingsProvider;

  public final Provider<LocationService.LocationBatchSender> storageProvider;

  public final Provider<NavigationManager> clockProvider;

  public DeviceLocationManagerFactory(Provider<ExploreServiceApi> configProvider, Provider<LocationService.LocationSink> listenerProvider, Provider<LocationService.LocationBatchUploader> settingsProvider, Provider<LocationService.LocationBatchSender> storageProvider, Provider<NavigationManager> clockProvider) {
    this.configProvider = configProvider;
    this.listenerProvider = listenerProvider;
    this.settingsProvider = settingsProvider;
    this.storageProvider = storageProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public DeviceLocationManagerImpl get() {
    // The providers are resolved left to right before the constructor runs, so a provider that
    // throws stops the build before any manager exists.
    return provideDeviceLocationManager(configProvider.get(), listenerProvider.get(), settingsProvider.get(), storageProvider.get(), clockProvider.get());
  }

  public static DeviceLocationManagerFactory create(Provider<ExploreServiceApi> configProvider,
      Provider<LocationService.LocationSink> listenerProvider,
      Provider<LocationService.LocationBatchUploader> settingsProvider,
      Provider<LocationService.LocationBatchSender> storageProvider, Provider<NavigationManager> clockProvider) {
    return new DeviceLocationManagerFactory(configProvider, listenerProvider, settingsProvider, storageProvider, clockProvider);
  }

  /**
   * Arguments reach DeviceLocationManagerImpl in parameter order; this static method also builds a
   * manager directly from already resolved values, without providers.
   */
  public static DeviceLocationManagerImpl provideDeviceLocationManager(
      ExploreServiceApi configProvider, LocationService.LocationSink listenerProvider,
      LocationService.LocationBatchUploader settingsProvider, LocationService.LocationBatchSender storageProvider,
      NavigationManager clockProvider) {
    return new DeviceLocationManagerImpl(configProvider, listenerProvider, settingsProvider, storageProvider, clockProvider);
  }
}
