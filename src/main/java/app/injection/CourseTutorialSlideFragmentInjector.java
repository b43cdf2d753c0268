/*
 * Declares the Dagger-Android injector for CourseTutorialSlideFragment; the nested Builder is its
 * AndroidInjector.Factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.lineedit.CourseTutorialSlideFragment;

public interface CourseTutorialSlideFragmentInjector extends AndroidInjector<CourseTutorialSlideFragment> {
    interface Builder extends AndroidInjector.Factory<CourseTutorialSlideFragment> {
    }

}
