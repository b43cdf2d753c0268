/*
 * Declares the Dagger-Android injector for LibraryAddToFragment, with a nested Builder serving as
 * its factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.collection.library.addto.LibraryAddToFragment;

public interface LibraryAddToFragmentInjector extends AndroidInjector<LibraryAddToFragment>{
    interface Builder extends AndroidInjector.Factory<LibraryAddToFragment> {
    }
}
