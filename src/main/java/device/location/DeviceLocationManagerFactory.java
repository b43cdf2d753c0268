package device.location;

import bs.e_2;

import app.explore.di.ExploreServiceApi;
import app.sync.action.NavigationManager;

import com.garmin.explore.deviceinteraction.location.DeviceLocationManagerImpl;

import ut.a_2;

/**
 * Builds a {@link DeviceLocationManagerImpl} object.
 */
public final class DeviceLocationManagerFactory implements e_2<DeviceLocationManagerImpl> {
  public final a_2<ExploreServiceApi> configProvider;

  public final a_2<LocationService.LocationSink> listenerProvider;

  public final a_2<LocationService.LocationBatchUploader> settingsProvider;

  public final a_2<LocationService.LocationBatchSender> storageProvider;

  public final a_2<NavigationManager> clockProvider;

  /**
   * Holds the five providers. None is resolved until get() is called.
   */
  public DeviceLocationManagerFactory(a_2<ExploreServiceApi> configProvider, a_2<LocationService.LocationSink> listenerProvider, a_2<LocationService.LocationBatchUploader> settingsProvider, a_2<LocationService.LocationBatchSender> storageProvider, a_2<NavigationManager> clockProvider) {
    this.configProvider = configProvider;
    this.listenerProvider = listenerProvider;
    this.settingsProvider = settingsProvider;
    this.storageProvider = storageProvider;
    this.clockProvider = clockProvider;
  }

  @Override
  public DeviceLocationManagerImpl get() {
    // Each call resolves all five providers and constructs a new manager, so callers never share
    // an instance through this factory.
    return provideDeviceLocationManager(configProvider.get(), listenerProvider.get(), settingsProvider.get(), storageProvider.get(), clockProvider.get());
  }

  public static DeviceLocationManagerFactory create(a_2<ExploreServiceApi> configProvider,
      a_2<LocationService.LocationSink> listenerProvider,
      a_2<LocationService.LocationBatchUploader> settingsProvider,
      a_2<LocationService.LocationBatchSender> storageProvider, a_2<NavigationManager> clockProvider) {
    return new DeviceLocationManagerFactory(configProvider, listenerProvider, settingsProvider, storageProvider, clockProvider);
  }

  /**
   * Arguments are positional and go to DeviceLocationManagerImpl in exactly this order. Reordering
   * parameters here or in the constructor must be done in both places, because the Java type of
   * each slot is the only check.
   */
  public static DeviceLocationManagerImpl provideDeviceLocationManager(
      ExploreServiceApi configProvider, LocationService.LocationSink listenerProvider,
      LocationService.LocationBatchUploader settingsProvider, LocationService.LocationBatchSender storageProvider,
      NavigationManager clockProvider) {
    return new DeviceLocationManagerImpl(configProvider, listenerProvider, settingsProvider, storageProvider, clockProvider);
  }
}
