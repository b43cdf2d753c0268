/*
 * Declares the Dagger-Android injector for CourseEditHelpFragment, with a nested Builder as its
 * factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.lineedit.CourseEditHelpFragment;

public interface CourseEditHelpFragmentInjector extends AndroidInjector<CourseEditHelpFragment> {
    interface Builder extends AndroidInjector.Factory<CourseEditHelpFragment> {
    }

}
