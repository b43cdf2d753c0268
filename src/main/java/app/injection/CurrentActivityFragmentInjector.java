/*
 * Declares the Dagger-Android injector for CurrentActivityFragment, with a nested Builder acting
 * as its AndroidInjector.Factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.details.currentActivity.CurrentActivityFragment;

public interface CurrentActivityFragmentInjector extends AndroidInjector<CurrentActivityFragment> {
    interface Builder extends AndroidInjector.Factory<CurrentActivityFragment> {
    }

}
