package app.injection.root;

import app.bearing.format.DistanceFormatter;
import app.courseedit.LineEditViewModelProvider;
import app.injection.CourseEditFragmentSubcomponent;
import app.injection.CourseEditHelpFragmentInjector;
import app.injection.CourseTutorialMainFragmentInjector;
import app.injection.CourseTutorialSlideFragmentInjector;
import app.map.MapFacadeFactory;
import app.map.support.ElevationLookupObserverFactory;
import ui.lineedit.CourseEditHelpFragment;
import ui.lineedit.CourseTutorialMainFragment;
import ui.lineedit.CourseTutorialSlideFragment;
import ui.lineedit.LineEditFragment;
import ui.lineedit.LineEditUtils;
import ui.lineedit.SlideIndicatorAdapter;
import ui.map.MapLineEditObserver;
import ui.map.MapLineEditPointsObserver;
import ui.map.MapPickWaypointIndexObserver;
import ui.map.MapViewConfiguration;
import ui.stringformat.DateFormatter;

/**
 * Registers the injectors of the course editor's screens: the line edit screen (with its own map), its help page and the
 * course tutorial with its slides. The tutorial takes the prompt preferences that record it as seen and its slide
 * indicator; the help page and the slides have no injected fields, but each still needs its injector, which their base
 * fragment asks for when attached.
 * Also builds the line editing helpers that the line screens take: the line copy, load and save helper and the course
 * editor's shared view model factory.
 */
final class LineEditInjectors {
  private LineEditInjectors() {
  }

  static void register(ExploreAppComponent component, AppBindings app) {
    CourseEditHelpFragmentInjector.Builder courseEditHelp =
        instance -> (CourseEditHelpFragmentInjector) fragment -> { };
    component.bindInjector(CourseEditHelpFragment.class, courseEditHelp);

    CourseTutorialMainFragmentInjector.Builder courseTutorial =
        instance -> (CourseTutorialMainFragmentInjector) fragment -> {
          fragment.tutorialState = app.preferences.userPromptPreferences.get();
          fragment.slideIndicatorAdapter = new SlideIndicatorAdapter(fragment.requireContext());
        };
    component.bindInjector(CourseTutorialMainFragment.class, courseTutorial);

    CourseTutorialSlideFragmentInjector.Builder courseTutorialSlide =
        instance -> (CourseTutorialSlideFragmentInjector) fragment -> { };
    component.bindInjector(CourseTutorialSlideFragment.class, courseTutorialSlide);

    CourseEditFragmentSubcomponent.Builder lineEdit = instance -> (CourseEditFragmentSubcomponent) fragment -> {
      MapScreenBindings map = new MapScreenBindings(app, MapViewConfiguration.LineDetail);
      fragment.feedbackTriggersRepository = app.preferences.feedbackTriggersRepository.get();
      fragment.coordinateSystemSource = app.maps.regionSettings.get();
      fragment.projectionFactory = app.maps.viewportProvider.get();
      fragment.mapFeaturePicker = map.waypointIndex.get();
      fragment.pickWaypointIndexObserver =
          new MapPickWaypointIndexObserver(map.waypointIndex.get(), map.mapWaypoints.get(), app.maps.regionSettings.get());
      fragment.distanceFormatter = new DistanceFormatter(app.resources.get());
      fragment.elevationProvider = map.elevationService.get();
      fragment.elevationLookupObserver =
          ElevationLookupObserverFactory.provideInstance(map.elevationService.get(), app.maps.regionSettings.get());
      fragment.lineEditUtilsValue = lineEditUtils(app);
      fragment.analyticsTracker = app.analytics.eventTracker.get();
      fragment.mapViewHelper = map.mapHostObserverFactory.get();
      fragment.nearbyPointSearcher = app.maps.mapEngine.get();
      fragment.mapStateStore = map.mapStateStore.get();
      fragment.annotationObserver = map.mapAnnotationObserver.get();
      fragment.lineEditObserver =
          new MapLineEditObserver(app.maps.lineIdRegistry.get(), map.lineController.get(), map.lineStyleFactory.get());
      fragment.lineEditPointsObserver =
          new MapLineEditPointsObserver(app.maps.annotationIdRegistry.get(), map.annotationController.get());
      fragment.settingsProvider = app.deviceSync.unitPreferences.get();
    };
    component.bindInjector(LineEditFragment.class, lineEdit);
  }

  /** Copies, loads and saves lines with the app's library database, line files and transaction values. */
  static LineEditUtils lineEditUtils(AppBindings app) {
    return new LineEditUtils(
        app.databases.collectionDatabase.get(),
        app.databases.libraryDao.get(),
        app.databases.lineDataStore.get(),
        app.databases.transactionValueStore.get(),
        app.maps.linePointUtils.get(),
        new DateFormatter(app.context.get()),
        app.resources.get());
  }

  /** Makes the course editor's shared view model for one line, with the app's map files for elevations. */
  static LineEditViewModelProvider lineEditViewModelProvider(AppBindings app) {
    return new LineEditViewModelProvider(
        app.preferences.feedbackTriggersRepository.get(),
        app.analytics.eventTracker.get(),
        app.maps.viewportProvider.get(),
        lineEditUtils(app),
        new DistanceFormatter(app.resources.get()),
        MapFacadeFactory.newInstance(app.maps.mapFilesLock.get(), app.maps.mapDeviceInfo.get()),
        app.preferences.userPromptPreferences.get());
  }
}
