/*
 * Declares the Dagger-Android injector for SavedFragment, with a nested Builder as its factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.compose.saved.SavedFragment;

public interface SavedFragmentInjector extends AndroidInjector<SavedFragment> {
    interface Builder extends AndroidInjector.Factory<SavedFragment> {
    }
}
