/*
 * Declares the Dagger-Android injector for LibraryFragment, with a nested Builder as its factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.collection.library.LibraryFragment;

public interface LibraryFragmentInjector extends AndroidInjector<LibraryFragment> {
    interface Builder extends AndroidInjector.Factory<LibraryFragment> {
    }
}
