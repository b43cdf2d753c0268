package app.injection;

import android.content.Context;
import bs.e_2;
import bs.h_2;
import n8.j_2;
import ut.a_2;
import util.ExploreWeatherHelperImpl;

/**
 * Builds ExploreWeatherHelperImpl from a Context and a j_2 value. Both are resolved per get().
 */
public final class ExploreWeatherHelperImplFactory implements e_2<ExploreWeatherHelperImpl> {
  public final a_2<Context> contextProvider;

  public final a_2<j_2> preferencesProvider;

  public ExploreWeatherHelperImplFactory(a_2<Context> contextProvider,
      a_2<j_2> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ExploreWeatherHelperImpl get() {
    // The Context is resolved before the j_2 value, matching createExploreWeatherHelper's
    // parameter order.
    return provideExploreWeatherHelper(contextProvider.get(), preferencesProvider.get());
  }

  public static ExploreWeatherHelperImplFactory create(a_2<Context> contextProvider,
      a_2<j_2> preferencesProvider) {
    return new ExploreWeatherHelperImplFactory(contextProvider, preferencesProvider);
  }

  /**
   * Which j_2 arrives depends on the wiring. Several wrapper factories here yield the same type.
   */
  public static ExploreWeatherHelperImpl provideExploreWeatherHelper(Context context,
      j_2 preferences) {
    return h_2.f(RepositoryProvider.createExploreWeatherHelper(context, preferences));
  }
}
