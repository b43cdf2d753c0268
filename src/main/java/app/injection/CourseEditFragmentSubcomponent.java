package app.injection;

import dagger.android.AndroidInjector;
import ui.lineedit.CourseEditFragment;

/**
 * Injects CourseEditFragment members; Builder is its AndroidInjector.Factory.
 */
public interface CourseEditFragmentSubcomponent extends AndroidInjector<CourseEditFragment> {

    public interface Builder extends AndroidInjector.Factory<CourseEditFragment> {
    }
}
