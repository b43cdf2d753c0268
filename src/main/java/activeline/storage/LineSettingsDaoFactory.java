package activeline.storage;

import bs.e_2;
import bs.h_2;

import ut.a_2;

/**
 * Supplies the unit settings DAO. Every get() fetches the database from the supplier again, so any
 * sharing happens there.
 */
public final class LineSettingsDaoFactory implements e_2<DeviceUnitSettingsDao> {
  public final a_2<ActiveLineDatabaseFacade> arg0Provider;

  public LineSettingsDaoFactory(a_2<ActiveLineDatabaseFacade> arg0Provider) {
    this.arg0Provider = arg0Provider;
  }

  @Override
  public DeviceUnitSettingsDao get() {
    return provideLineSettingsDao(arg0Provider.get());
  }

  public static LineSettingsDaoFactory create(a_2<ActiveLineDatabaseFacade> arg0Provider) {
    return new LineSettingsDaoFactory(arg0Provider);
  }

  public static DeviceUnitSettingsDao provideLineSettingsDao(ActiveLineDatabaseFacade db) {
    return h_2.f(ActiveLineProviders.provideDeviceUnitSettingsDao(db));
  }
}
