package app.injection.root;

import android.content.Context;
import app.geolocation2.CountrySourceFactory;
import dagger.internal.DelegateFactory;
import geolocation.GeolocationManager;
import httpclient.ErrorMessageProvider;
import ui.devices.ExploreAccountService;

/**
 * The app-wide bindings, created in dependency order, and the start's injectors registered with the component.
 * The HTTP clients report errors through the access token retriever, which itself needs the account web service
 * that those clients carry: the network gets a DelegateFactory for the error messages, pointed at the retriever
 * once the account bindings exist (as Dagger breaks a provider cycle).
 */
final class AppBindings {
  final PreferencesBindings preferences;
  final DatabaseBindings databases;
  final AnalyticsBindings analytics;
  final NetworkBindings network;
  final AccountBindings account;
  final WorkSchedulerBindings schedulers;
  final ut.a_2<GeolocationManager.LocationPreferences> locationPreferences;
  final ut.a_2<CountrySourceFactory> countrySourceFactory;
  final StartBindings start;

  AppBindings(ExploreAppComponent component, ut.a_2<ExploreAccountService> exploreAccountService) {
    ut.a_2<Context> context = component.contextProvider;
    preferences = new PreferencesBindings(context, component.resourcesProvider);
    databases = new DatabaseBindings(context);
    analytics = new AnalyticsBindings(component.applicationProvider);

    DelegateFactory<ErrorMessageProvider> errorMessageProvider = new DelegateFactory<>();
    network = new NetworkBindings(context, errorMessageProvider::get);
    account = new AccountBindings(context, component.resourcesProvider, databases, preferences, network, analytics);
    dagger.internal.Provider<ErrorMessageProvider> retriever = account.exploreAccessTokenRetriever::get;
    DelegateFactory.setDelegate(errorMessageProvider, retriever);

    schedulers = new WorkSchedulerBindings(component.work);
    locationPreferences = Providers.singleton(
        () -> new GeolocationManager.LocationPreferences(context.get(), preferences.countryRxPreferences.get()));
    countrySourceFactory =
        Providers.singleton(() -> new CountrySourceFactory(context.get(), locationPreferences.get()));
    start = new StartBindings(
        context, countrySourceFactory, exploreAccountService, account, network, preferences, analytics);
    StartInjectors.register(component, start, account, preferences, schedulers, exploreAccountService);
  }
}
