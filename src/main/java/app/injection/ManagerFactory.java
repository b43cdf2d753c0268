package app.injection;

import app.asset.TrackingRepository;
import lanvimex.LanviMexDatabaseHolder;
import bs.e_2;
import bs.h_2;
import ut.a_2;

/**
 * Supplies TrackingRepository by opening the database that an LanviMexDatabaseHolder holds.
 */
public final class ManagerFactory implements e_2<TrackingRepository> {
  public final a_2<LanviMexDatabaseHolder> holderProvider;

  public ManagerFactory(a_2<LanviMexDatabaseHolder> holderProvider) {
    this.holderProvider = holderProvider;
  }

  @Override
  public TrackingRepository get() {
    return provideTrackingRepository(holderProvider.get());
  }

  public static ManagerFactory create(a_2<LanviMexDatabaseHolder> holderProvider) {
    return new ManagerFactory(holderProvider);
  }

  public static TrackingRepository provideTrackingRepository(LanviMexDatabaseHolder lanviMexDatabaseHolder) {
    // Expects the holder from LanviMexDatabaseHolderFactory. openDatabase runs on every get()
    // call.
    return h_2.f(DatabaseModule.openDatabase(lanviMexDatabaseHolder));
  }
}
