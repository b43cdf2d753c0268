/*
 * Supplies a WebMapShareWorker.WebMapShareWorkerFactory for injection. Unlike the other factories
 * in this package, get() never calls get() on its providers. It passes the Provider objects
 * themselves to provideWorkerFactory, so resolving the account service and the settings store is
 * left to the created factory.
 */
package ui.accountdetails;

import app.settings.DeveloperSettingsStore;
import dagger.internal.Factory;
import ui.devices.ExploreAccountService;
import javax.inject.Provider;

/**
 * Creates {@link WebMapShareWorker.WebMapShareWorkerFactory} instances, handing them the
 * providers of the {@link ExploreAccountService} and the {@link DeveloperSettingsStore}.
 */
public final class WebMapShareWorkerFactoryFactory implements Factory<WebMapShareWorker.WebMapShareWorkerFactory> {
  public final Provider<ExploreAccountService> exploreAccountServiceProvider;

  public final Provider<DeveloperSettingsStore> sessionProvider;

  public WebMapShareWorkerFactoryFactory(Provider<ExploreAccountService> exploreAccountServiceProvider,
      Provider<DeveloperSettingsStore> sessionProvider) {
    this.exploreAccountServiceProvider = exploreAccountServiceProvider;
    this.sessionProvider = sessionProvider;
  }

  @Override
  public WebMapShareWorker.WebMapShareWorkerFactory get() {
    // Each call builds a new worker factory, but every factory built by this instance shares the
    // same two provider objects.
    return provideWorkerFactory(exploreAccountServiceProvider, sessionProvider);
  }

  public static WebMapShareWorkerFactoryFactory create(Provider<ExploreAccountService> exploreAccountServiceProvider,
      Provider<DeveloperSettingsStore> sessionProvider) {
    return new WebMapShareWorkerFactoryFactory(exploreAccountServiceProvider, sessionProvider);
  }

  /**
   * Takes providers rather than values, so callers must pass Provider instances, not an already
   * resolved service or store.
   */
  public static WebMapShareWorker.WebMapShareWorkerFactory provideWorkerFactory(
      Provider<ExploreAccountService> exploreAccountServiceProvider,
      Provider<DeveloperSettingsStore> sessionProvider) {
    return new WebMapShareWorker.WebMapShareWorkerFactory(exploreAccountServiceProvider, sessionProvider);
  }
}
