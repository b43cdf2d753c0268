package app.injection;

import n8.j_2;
import ui.feedback.FeedbackTriggersRepository;

/**
 * Builds FeedbackTriggersRepository from a j_2. This factory keeps no instance, so
 * every get() runs the creation path again.
 */
public final class FeedbackTriggersRepositoryFactory implements bs.e_2<FeedbackTriggersRepository> {
  public final ut.a_2<j_2> appSettingsProvider;

  public FeedbackTriggersRepositoryFactory(ut.a_2<j_2> appSettingsProvider) {
    this.appSettingsProvider = appSettingsProvider;
  }

  @Override
  public FeedbackTriggersRepository get() {
    return provideFeedbackTriggersRepository(appSettingsProvider.get());
  }

  public static FeedbackTriggersRepositoryFactory create(
      ut.a_2<j_2> appSettingsProvider) {
    return new FeedbackTriggersRepositoryFactory(appSettingsProvider);
  }

  /**
   * Static so the repository can be built without a factory; get() delegates here.
   */
  public static FeedbackTriggersRepository provideFeedbackTriggersRepository(
      j_2 appSettings) {
    return bs.h_2.f(
        RepositoryProvider.createFeedbackTriggersRepository(
        appSettings));
  }
}
