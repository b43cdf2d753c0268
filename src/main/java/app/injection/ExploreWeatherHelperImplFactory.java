package app.injection;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import n8.j_2;
import javax.inject.Provider;
import util.ExploreWeatherHelperImpl;

/**
 * Builds ExploreWeatherHelperImpl from a Context and a j_2 value. Both are resolved per get().
 */
public final class ExploreWeatherHelperImplFactory implements Factory<ExploreWeatherHelperImpl> {
  public final Provider<Context> contextProvider;

  public final Provider<j_2> preferencesProvider;

  public ExploreWeatherHelperImplFactory(Provider<Context> contextProvider,
      Provider<j_2> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ExploreWeatherHelperImpl get() {
    // The Context is resolved before the j_2 value, matching createExploreWeatherHelper's
    // parameter order.
    return provideExploreWeatherHelper(contextProvider.get(), preferencesProvider.get());
  }

  public static ExploreWeatherHelperImplFactory create(Provider<Context> contextProvider,
      Provider<j_2> preferencesProvider) {
    return new ExploreWeatherHelperImplFactory(contextProvider, preferencesProvider);
  }

  /**
   * Which j_2 arrives depends on the wiring. Several wrapper factories here yield the same type.
   */
  public static ExploreWeatherHelperImpl provideExploreWeatherHelper(Context context,
      j_2 preferences) {
    return Preconditions.checkNotNullFromProvides(RepositoryProvider.createExploreWeatherHelper(context, preferences));
  }
}
