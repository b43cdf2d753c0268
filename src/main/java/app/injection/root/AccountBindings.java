package app.injection.root;

import account.service.ClientCredentials;
import account.service.GeoLocationNames;
import android.content.Context;
import android.content.res.Resources;
import analytics4.EventTracker;
import app.account.AppInfo;
import app.country.QuariLixGateway;
import app.injection.AccountManagerFactory;
import app.injection.AppInfoFactory;
import app.injection.ExploreAccessTokenRetrieverFactory;
import app.injection.GeoLocationNamesFactory;
import app.injection.HttpChainTransformersFactory;
import app.injection.LoginFlowControllerFactory;
import app.sync.model.WebSyncTerminationReporter;
import com.garmin.account.AccountManager;
import com.garmin.account.creation.LoginFlowController;
import com.garmin.account.network.HttpChainTransformers;
import com.garmin.android.apps.explore.R;
import com.garmin.explore.sync.logging.ExploreWebSyncLogger;
import logging.ExploreWebSyncLoggerFactory;

/**
 * The signed-in account: its access token, the login flow, the account manager, the sign-in gateway and the
 * record of web sync terminations. The token retriever holds the logged-in state, so it exists once.
 */
final class AccountBindings {
  final javax.inject.Provider<ClientCredentials> clientCredentials;
  final javax.inject.Provider<AccountManager.ExploreAccessTokenRetriever> exploreAccessTokenRetriever;
  final javax.inject.Provider<AppInfo> appInfo;
  final javax.inject.Provider<GeoLocationNames> geoLocationNames;
  final javax.inject.Provider<LoginFlowController> loginFlowController;
  final javax.inject.Provider<AccountManager> accountManager;
  final javax.inject.Provider<HttpChainTransformers> httpChainTransformers;
  final javax.inject.Provider<QuariLixGateway> quariLixGateway;
  final javax.inject.Provider<ExploreWebSyncLogger> webSyncLogger;
  final javax.inject.Provider<WebSyncTerminationReporter> webSyncTerminationReporter;

  AccountBindings(
      javax.inject.Provider<Context> context,
      javax.inject.Provider<Resources> resources,
      DatabaseBindings databases,
      PreferencesBindings preferences,
      NetworkBindings network,
      AnalyticsBindings analytics) {
    clientCredentials = Providers.singleton(() -> new AppClientCredentials(resources.get().getString(R.string.ssoClientId)));
    exploreAccessTokenRetriever = Providers.singleton(ExploreAccessTokenRetrieverFactory.create(
        databases.accessTokenDao, network.garminAccountServiceFactory));
    appInfo = Providers.singleton(AppInfoFactory.create(context));
    geoLocationNames = Providers.singleton(() -> GeoLocationNamesFactory.provideGeoLocationNames(resources.get()));
    loginFlowController = Providers.singleton(LoginFlowControllerFactory.create(
        network.exploreAccountServiceFactory, network.regionServiceFactory, clientCredentials, appInfo));
    accountManager = Providers.singleton(AccountManagerFactory.create(
        network.garminAccountServiceFactory,
        clientCredentials,
        databases.accessTokenDao,
        loginFlowController,
        databases.libraryDao,
        databases.registeredDeviceDao,
        network.regionServiceFactory,
        network.exploreAccountServiceFactory,
        preferences.syncPreferences::get));
    httpChainTransformers = Providers.singleton(HttpChainTransformersFactory.create(
        network.regionServiceFactory, network.exploreAccountServiceFactory));
    quariLixGateway = Providers.singleton(QuariLixGateway::new);
    webSyncLogger = Providers.singleton(ExploreWebSyncLoggerFactory.create(resources));
    webSyncTerminationReporter = Providers.singleton(
        () -> new WebSyncTerminationReporter(
            webSyncLogger.get(), analytics.eventTracker.get(), databases.exploreWebSyncHistoryDao.get()));
  }

  /**
   * The app's OAuth client, as the web services and the mobile auth's clients are told: its id is the sign-in
   * client id of the app's resources. The app is a public client and holds no secret, so its token is empty, as
   * the mobile auth's clients are built with an empty secret.
   */
  static final class AppClientCredentials implements ClientCredentials {
    private final String clientId;

    AppClientCredentials(String clientId) {
      this.clientId = clientId;
    }

    @Override
    public String getToken() {
      return "";
    }

    @Override
    public String getClientId() {
      return clientId;
    }
  }
}
