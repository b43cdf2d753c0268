package app.injection;

import android.content.Context;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import javax.inject.Provider;
import util.ExploreWeatherHelperImpl;

/**
 * Builds ExploreWeatherHelperImpl from a Context and a RxSharedPreferences value. Both are resolved per get().
 */
public final class ExploreWeatherHelperImplFactory implements Factory<ExploreWeatherHelperImpl> {
  public final Provider<Context> contextProvider;

  public final Provider<RxSharedPreferences> preferencesProvider;

  public ExploreWeatherHelperImplFactory(Provider<Context> contextProvider,
      Provider<RxSharedPreferences> preferencesProvider) {
    this.contextProvider = contextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ExploreWeatherHelperImpl get() {
    // The Context is resolved before the RxSharedPreferences value, matching createExploreWeatherHelper's
    // parameter order.
    return provideExploreWeatherHelper(contextProvider.get(), preferencesProvider.get());
  }

  public static ExploreWeatherHelperImplFactory create(Provider<Context> contextProvider,
      Provider<RxSharedPreferences> preferencesProvider) {
    return new ExploreWeatherHelperImplFactory(contextProvider, preferencesProvider);
  }

  /**
   * Which RxSharedPreferences arrives depends on the wiring. Several wrapper factories here yield the same type.
   */
  public static ExploreWeatherHelperImpl provideExploreWeatherHelper(Context context,
      RxSharedPreferences preferences) {
    return Preconditions.checkNotNullFromProvides(RepositoryProvider.createExploreWeatherHelper(context, preferences));
  }
}
