package app.injection.root;

import app.bearing.format.DistanceFormatter;
import app.courseedit.LineEditViewModelProvider;
import app.injection.CourseEditHelpFragmentInjector;
import app.injection.CourseTutorialMainFragmentInjector;
import app.injection.CourseTutorialSlideFragmentInjector;
import app.map.MapFacadeFactory;
import ui.lineedit.CourseEditHelpFragment;
import ui.lineedit.CourseTutorialMainFragment;
import ui.lineedit.CourseTutorialSlideFragment;
import ui.lineedit.LineEditUtils;
import ui.stringformat.DateFormatter;

/**
 * Registers the injectors of the course editor's screens: its help page and the course tutorial with its slides. These
 * screens have no injected fields; each still needs its injector, which their base fragment asks for when attached.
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
        instance -> (CourseTutorialMainFragmentInjector) fragment -> { };
    component.bindInjector(CourseTutorialMainFragment.class, courseTutorial);

    CourseTutorialSlideFragmentInjector.Builder courseTutorialSlide =
        instance -> (CourseTutorialSlideFragmentInjector) fragment -> { };
    component.bindInjector(CourseTutorialSlideFragment.class, courseTutorialSlide);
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
