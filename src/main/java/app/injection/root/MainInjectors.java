package app.injection.root;

import app.injection.MainActivitySubcomponent;
import app.playservices.ThemeManager;
import app.settings3.ActivityHelper;
import app.settings3.ResumeHandlerGate;
import app.sync.model.ActivityDependency;
import app.ui.support.ResumeHandler;
import ui.MainActivity;
import ui.bottomnavigation.BottomNavigationViewManager;

/**
 * Registers the main screen's injector: MainActivity reads its @Inject fields right after super.onCreate, so they
 * are set from the app's bindings there (BaseActivity injects every activity). Its view binding is inflated by the
 * activity itself.
 */
final class MainInjectors {
  private MainInjectors() {
  }

  static void register(ExploreAppComponent component, AppBindings app) {
    // The first commit shows no resume duty of the main screen: the gate is always open.
    ResumeHandlerGate resumeHandlerGate = () -> false;
    // The first commit shows no resume duty of the main screen: the handler does nothing.
    ResumeHandler resumeHandler = () -> { };
    ut.a_2<ThemeManager> themeManager = Providers.singleton(() -> new ThemeManager(app.services.appPreferences.get()));
    MainActivitySubcomponent.Builder main = instance -> (MainActivitySubcomponent) activity -> {
      activity.bottomNavigationViewManager = new BottomNavigationViewManager(activity);
      activity.tokenRetriever = app.account.exploreAccessTokenRetriever.get();
      activity.displayRotationTracker = app.services.displayRotationTracker.get();
      activity.activityDependency = new ActivityDependency();
      activity.themeManager = themeManager.get();
      activity.activityHelper = new ActivityHelper();
      activity.deviceInfoLoggingService = app.services.deviceInfoLoggingService.get();
      activity.accountService = app.accountService.exploreAccountService.get();
      activity.gpxFeature = app.start.gpxFeature.get();
      activity.eventTracker = app.analytics.eventTracker.get();
      activity.appUpdateAvailability = app.services.appUpdateAvailability.get();
      activity.resumeHandlerGate = resumeHandlerGate;
      activity.getExploreDevicesRequester = app.schedulers.exploreDevicesRequester.get();
      activity.networkConnectionObserver = app.start.networkConnectionObserver.get();
      activity.gcmCacheDevicesDao = app.databases.gcmCacheDevicesDao.get();
      activity.chinaAppUpdates = app.services.chinaAppUpdates.get();
      activity.messengerIntegrationService = app.accountService.messengerIntegrationService.get();
      activity.geolocationLocationPreferences = app.locationPreferences.get();
      activity.resumeHandler = resumeHandler;
      activity.mapSnapshotCollectionDao = app.databases.mapSnapshotCollectionDao.get();
    };
    component.bindInjector(MainActivity.class, main);
  }
}
