/*
 * Declares the Dagger-Android injector for LibrarySelectFragment, with a nested Builder serving as
 * its factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.collection.library.select.LibrarySelectFragment;

public interface LibrarySelectFragmentInjector extends AndroidInjector<LibrarySelectFragment> {

    interface Builder extends AndroidInjector.Factory<LibrarySelectFragment> {
    }
}
