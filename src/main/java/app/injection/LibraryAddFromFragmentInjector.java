/*
 * Declares the Dagger-Android injector for LibraryAddFromFragment, with a nested Builder serving
 * as its factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.collection.library.addfrom.LibraryAddFromFragment;

public interface LibraryAddFromFragmentInjector extends AndroidInjector<LibraryAddFromFragment> {
    interface Builder extends AndroidInjector.Factory<LibraryAddFromFragment> {
    }
}
