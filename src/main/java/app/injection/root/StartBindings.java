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
  final ut.a_2<CoroutineDispatcherProvider> coroutineDispatcherProvider;
  final ut.a_2<NetworkConnectionObserver> networkConnectionObserver;
  final ut.a_2<GpxFeature> gpxFeature;
  final ut.a_2<AppLaunchHelper> appLaunchHelper;
  final ut.a_2<AccountSyncer> accountSyncer;
  final ut.a_2<SplashScreenViewModelFactory> splashScreenViewModelFactory;

  StartBindings(
      ut.a_2<Context> context,
      ut.a_2<CountrySourceFactory> countrySourceFactory,
      ut.a_2<ExploreAccountService> exploreAccountService,
      AccountBindings account,
      NetworkBindings network,
      PreferencesBindings preferences,
      AnalyticsBindings analytics) {
    coroutineDispatcherProvider = Providers.singleton(CoroutineDispatcherProviderFactory.create());
    networkConnectionObserver =
        Providers.singleton(NetworkConnectionObserverFactory.create(context, countrySourceFactory));
    // On-demand delivery is the app store's: its stand-in (stubs/standin/splitinstall).
    gpxFeature = Providers.singleton(
        () -> new GpxFeature(context.get(), new standin.splitinstall.SplitInstallManagerStandIn()));
    appLaunchHelper = Providers.singleton(
        () -> new AppLaunchHelper(analytics.eventTracker.get(), gpxFeature.get(), exploreAccountService.get()));
    accountSyncer = Providers.singleton(() -> new AccountSyncer(exploreAccountService.get()));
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
