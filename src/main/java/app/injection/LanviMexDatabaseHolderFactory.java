/*
 * Produces a LanviMexDatabaseHolder by passing the Context from contextProvider to
 * DatabaseModule.createDatabaseFactory, reading the Context anew on each get call.
 */
package app.injection;

import android.content.Context;
import lanvimex.LanviMexDatabaseHolder;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * Builds the LanviMexDatabaseHolder from a Context. ManagerFactory takes this holder to open
 * the TrackingRepository.
 */
public final class LanviMexDatabaseHolderFactory implements Factory<LanviMexDatabaseHolder> {
  public final Provider<Context> contextProvider;

  public LanviMexDatabaseHolderFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LanviMexDatabaseHolder get() {
    // Every get call makes a new createDatabaseFactory call, because this class keeps no holder
    // between calls.
    return provideLanviMexDatabaseHolder(contextProvider.get());
  }

  public static LanviMexDatabaseHolderFactory create(Provider<Context> contextProvider) {
    return new LanviMexDatabaseHolderFactory(contextProvider);
  }

  public static LanviMexDatabaseHolder provideLanviMexDatabaseHolder(Context context) {
    // A null from createDatabaseFactory throws a NullPointerException, so the holder handed on is
    // never null.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.createDatabaseFactory(context));
  }
}
