package app.injection;

import dagger.android.AndroidInjector;
import ui.lineedit.LineEditFragment;

/**
 * Injects LineEditFragment members; Builder is its AndroidInjector.Factory.
 */
public interface CourseEditFragmentSubcomponent extends AndroidInjector<LineEditFragment> {

    public interface Builder extends AndroidInjector.Factory<LineEditFragment> {
    }
}
