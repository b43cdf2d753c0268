/*
 * Declares the Dagger-Android injector for CourseTutorialMainFragment; the nested Builder is its
 * AndroidInjector.Factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.lineedit.CourseTutorialMainFragment;

public interface CourseTutorialMainFragmentInjector extends AndroidInjector<CourseTutorialMainFragment> {
    interface Builder extends AndroidInjector.Factory<CourseTutorialMainFragment> {
    }

}
