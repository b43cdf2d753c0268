/*
 * Supplies a DeviceUnitSettingsDao by fetching the database facade from arg0Provider on each get()
 * and passing it to ActiveLineProviders. If that returns null, checkNotNullFromProvides throws
 * rather than letting null be injected.
 */
package activeline.storage;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LineSettingsDaoFactory implements Factory<DeviceUnitSettingsDao> {
  public final Provider<ActiveLineDatabaseFacade> arg0Provider;

  public LineSettingsDaoFactory(Provider<ActiveLineDatabaseFacade> arg0Provider) {
    this.arg0Provider = arg0Provider;
  }

  @Override
  public DeviceUnitSettingsDao get() {
    // Each call asks the provider again, so whether callers share one facade depends on that
    // provider's scope.
    return provideLineSettingsDao(arg0Provider.get());
  }

  public static LineSettingsDaoFactory create(Provider<ActiveLineDatabaseFacade> arg0Provider) {
    return new LineSettingsDaoFactory(arg0Provider);
  }

  public static DeviceUnitSettingsDao provideLineSettingsDao(ActiveLineDatabaseFacade db) {
    return Preconditions.checkNotNullFromProvides(ActiveLineProviders.provideDeviceUnitSettingsDao(db));
  }
}
