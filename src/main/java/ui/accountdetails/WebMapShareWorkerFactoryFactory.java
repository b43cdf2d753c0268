package ui.accountdetails;

import app.settings.DeveloperSettingsStore;
import bs.e_2;
import ui.devices.ExploreAccountService;
import ut.a_2;

/**
 * Creates {@link WebMapShareWorker.WebMapShareWorkerFactory} instances, handing them the
 * providers of the {@link ExploreAccountService} and the {@link DeveloperSettingsStore}.
 */
public final class WebMapShareWorkerFactoryFactory implements e_2<WebMapShareWorker.WebMapShareWorkerFactory> {
  public final a_2<ExploreAccountService> exploreAccountServiceProvider;

  public final a_2<DeveloperSettingsStore> sessionProvider;

  public WebMapShareWorkerFactoryFactory(a_2<ExploreAccountService> exploreAccountServiceProvider,
      a_2<DeveloperSettingsStore> sessionProvider) {
    this.exploreAccountServiceProvider = exploreAccountServiceProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public WebMapShareWorker.WebMapShareWorkerFactory get() {
    // Unlike the other factories, this one hands on the providers themselves, not their values.
    // Neither the account service nor the settings store is resolved when this runs.
    return provideWorkerFactory(exploreAccountServiceProvider, sessionProvider);
  }

  public static WebMapShareWorkerFactoryFactory create(a_2<ExploreAccountService> exploreAccountServiceProvider,
      a_2<DeveloperSettingsStore> sessionProvider) {
    return new WebMapShareWorkerFactoryFactory(exploreAccountServiceProvider, sessionProvider);
  }

  public static WebMapShareWorker.WebMapShareWorkerFactory provideWorkerFactory(
      a_2<ExploreAccountService> exploreAccountServiceProvider,
      a_2<DeveloperSettingsStore> sessionProvider) {
    // A new worker factory is built on every call, and each one shares the same two provider
    // objects.
    return new WebMapShareWorker.WebMapShareWorkerFactory(exploreAccountServiceProvider, sessionProvider);
  }
}
