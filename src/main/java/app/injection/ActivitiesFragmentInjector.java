/*
 * Declares the Dagger-Android injector for ActivitiesFragment, with a nested Builder acting as its
 * factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.compose.saved.activities.ActivitiesFragment;

public interface ActivitiesFragmentInjector extends AndroidInjector<ActivitiesFragment> {
    interface Builder extends AndroidInjector.Factory<ActivitiesFragment> {
    }
}
