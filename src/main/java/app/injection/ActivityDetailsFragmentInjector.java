/*
 * Declares the Dagger-Android injector for ActivityDetailsFragment, plus a nested Builder that is
 * its AndroidInjector.Factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.details.activity.ActivityDetailsFragment;

public abstract interface ActivityDetailsFragmentInjector extends AndroidInjector<ActivityDetailsFragment> {

    interface Builder extends AndroidInjector.Factory<ActivityDetailsFragment> {
    }
}
