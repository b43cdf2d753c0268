/*
 * Holds the start-up providers as final fields, built in the constructor from the context, the
 * country source factory, the account service and the other binding groups. Every field but
 * splashScreenViewModelFactory is wrapped by Providers.singleton, and dependent fields read the
 * others inside lambdas, so nothing is constructed until some provider's get is called.
 */
package app.injection.root;

import android.content.Context;
import app.country.QuariLixGateway;
import app.geolocation2.CountrySourceFactory;
import app.injection.CoroutineDispatcherProviderFactory;
import app.settings3.CoroutineDispatcherProvider;
import app.settings3.NetworkConnectionObserverFactory;
import app.ui.support.SplashScreenViewModelFactory;
import support.AccountSyncer;
import ui.AppLaunchHelper;
import ui.devices.ExploreAccountService;
import ui.gpx.GpxFeature;
import util.NetworkConnectionObserver;

/**
 * What the start reads beside the feature bindings: the splash screen's view model factory, the launch helper
 * that picks the first screen, the account sync at launch, the network state and the GPX feature.
 */
final class StartBindings {
  final javax.inject.Provider<CoroutineDispatcherProvider> coroutineDispatcherProvider;
  final javax.inject.Provider<NetworkConnectionObserver> networkConnectionObserver;
  final javax.inject.Provider<GpxFeature> gpxFeature;
  final javax.inject.Provider<AppLaunchHelper> appLaunchHelper;
  final javax.inject.Provider<AccountSyncer> accountSyncer;
  final javax.inject.Provider<SplashScreenViewModelFactory> splashScreenViewModelFactory;

  /**
   * The lambdas read gpxFeature, networkConnectionObserver and coroutineDispatcherProvider as
   * fields, and Java rejects a lambda reading a blank final field before it is definitely
   * assigned, so these assignments must keep this order.
   */
  StartBindings(
      javax.inject.Provider<Context> context,
      javax.inject.Provider<CountrySourceFactory> countrySourceFactory,
      javax.inject.Provider<ExploreAccountService> exploreAccountService,
      AccountBindings account,
      NetworkBindings network,
      PreferencesBindings preferences,
      AnalyticsBindings analytics) {
    coroutineDispatcherProvider = Providers.singleton(CoroutineDispatcherProviderFactory.create());
    // Hands over the two providers rather than their values, so neither is resolved here.
    networkConnectionObserver =
        Providers.singleton(NetworkConnectionObserverFactory.create(context, countrySourceFactory));
    // On-demand delivery is the app store's: its stand-in (stubs/standin/splitinstall).
    gpxFeature = Providers.singleton(
        () -> new GpxFeature(context.get(), new standin.splitinstall.SplitInstallManagerStandIn()));
    appLaunchHelper = Providers.singleton(
        () -> new AppLaunchHelper(analytics.eventTracker.get(), gpxFeature.get(), exploreAccountService.get()));
    accountSyncer = Providers.singleton(() -> new AccountSyncer(exploreAccountService.get()));
    // Unscoped, so each get builds a new factory around the shared dependencies; the splash screen
    // injector calls get on every injection.
    splashScreenViewModelFactory = Providers.unscoped(() -> new SplashScreenViewModelFactory(
        account.exploreAccessTokenRetriever.get(),
        networkConnectionObserver.get(),
        preferences.legacyAuthPreference.get(),
        network.regionServiceFactory.get(),
        network.v1TokenServiceFactory.get(),
        exploreAccountService.get(),
        account.webSyncTerminationReporter.get(),
        analytics.eventTracker.get(),
        coroutineDispatcherProvider.get(),
        account.quariLixGateway.get()));
  }
}
