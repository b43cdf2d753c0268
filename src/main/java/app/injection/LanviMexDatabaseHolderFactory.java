package app.injection;

import android.content.Context;
import lanvimex.LanviMexDatabaseHolder;
import bs.e_2;
import bs.h_2;
import ut.a_2;

/**
 * Builds the LanviMexDatabaseHolder from a Context. ManagerFactory takes this holder to open
 * the TrackingRepository.
 */
public final class LanviMexDatabaseHolderFactory implements e_2<LanviMexDatabaseHolder> {
  public final a_2<Context> contextProvider;

  public LanviMexDatabaseHolderFactory(a_2<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LanviMexDatabaseHolder get() {
    // The Context is fetched again on every get(), so this factory keeps no result between calls.
    return provideLanviMexDatabaseHolder(contextProvider.get());
  }

  public static LanviMexDatabaseHolderFactory create(a_2<Context> contextProvider) {
    return new LanviMexDatabaseHolderFactory(contextProvider);
  }

  public static LanviMexDatabaseHolder provideLanviMexDatabaseHolder(Context context) {
    return h_2.f(DatabaseModule.createDatabaseFactory(context));
  }
}
