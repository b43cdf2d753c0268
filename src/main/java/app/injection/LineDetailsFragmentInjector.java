/*
 * Declares the Dagger-Android injector for LineDetailsFragment, with a nested Builder as its
 * factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.details.line.LineDetailsFragment;

public interface LineDetailsFragmentInjector extends AndroidInjector<LineDetailsFragment> {
    interface Builder extends AndroidInjector.Factory<LineDetailsFragment> {
    }
}
