/*
 * Passes the RxSharedPreferences from appSettingsProvider to
 * RepositoryProvider.createFeedbackTriggersRepository. A caller that already holds the preferences
 * can use the static provide method directly and skip the provider.
 */
package app.injection;

import com.f2prateek.rx.preferences2.RxSharedPreferences;
import ui.feedback.FeedbackTriggersRepository;

/**
 * Builds FeedbackTriggersRepository from a RxSharedPreferences. This factory keeps no instance, so
 * every get() runs the creation path again.
 */
public final class FeedbackTriggersRepositoryFactory implements dagger.internal.Factory<FeedbackTriggersRepository> {
  /**
   * Which RxSharedPreferences arrives here depends on the binding. AppSettingsFactory and
   * PrefsAppSettingsFactory both produce this type.
   */
  public final javax.inject.Provider<RxSharedPreferences> appSettingsProvider;

  public FeedbackTriggersRepositoryFactory(javax.inject.Provider<RxSharedPreferences> appSettingsProvider) {
    this.appSettingsProvider = appSettingsProvider;
  }

  @Override
  public FeedbackTriggersRepository get() {
    return provideFeedbackTriggersRepository(appSettingsProvider.get());
  }

  public static FeedbackTriggersRepositoryFactory create(
      javax.inject.Provider<RxSharedPreferences> appSettingsProvider) {
    return new FeedbackTriggersRepositoryFactory(appSettingsProvider);
  }

  public static FeedbackTriggersRepository provideFeedbackTriggersRepository(
      RxSharedPreferences appSettings) {
    // Dagger's provides check throws NullPointerException if the repository creator returns null.
    return dagger.internal.Preconditions.checkNotNullFromProvides(
        RepositoryProvider.createFeedbackTriggersRepository(
        appSettings));
  }
}
