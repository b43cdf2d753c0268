package app.injection;

import android.content.SharedPreferences;
import bs.e_2;
import bs.h_2;
import n8.j_2;
import ut.a_2;

/**
 * Wraps whichever SharedPreferences preferencesProvider yields, using the Rx wrapper.
 */
public final class RxPreferencesWrapperFactory implements e_2<j_2> {
  public final a_2<SharedPreferences> preferencesProvider;

  public RxPreferencesWrapperFactory(a_2<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public j_2 get() {
    return providePreferencesWrapper(preferencesProvider.get());
  }

  public static RxPreferencesWrapperFactory create(
      a_2<SharedPreferences> preferencesProvider) {
    return new RxPreferencesWrapperFactory(preferencesProvider);
  }

  /**
   * Delegates to wrapRxPreferences. The same input type goes to other wrap methods elsewhere, so
   * match the store carefully.
   */
  public static j_2 providePreferencesWrapper(SharedPreferences sharedPreferences) {
    return h_2.f(RepositoryProvider.wrapRxPreferences(sharedPreferences));
  }
}
