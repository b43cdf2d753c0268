package app.injection;

import app.asset.TrackingRepository;
import lanvimex.LanviMexDatabaseHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Supplies TrackingRepository by opening the database that an LanviMexDatabaseHolder holds.
 */
public final class ManagerFactory implements Factory<TrackingRepository> {
  public final Provider<LanviMexDatabaseHolder> holderProvider;

  public ManagerFactory(Provider<LanviMexDatabaseHolder> holderProvider) {
    this.holderProvider = holderProvider;
  }

  @Override
  public TrackingRepository get() {
    return provideTrackingRepository(holderProvider.get());
  }

  public static ManagerFactory create(Provider<LanviMexDatabaseHolder> holderProvider) {
    return new ManagerFactory(holderProvider);
  }

  public static TrackingRepository provideTrackingRepository(LanviMexDatabaseHolder lanviMexDatabaseHolder) {
    // Expects the holder from LanviMexDatabaseHolderFactory. openDatabase runs on every get()
    // call.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.openDatabase(lanviMexDatabaseHolder));
  }
}
