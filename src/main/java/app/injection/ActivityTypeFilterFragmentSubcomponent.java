/*
 * Declares the dagger-android injector for ActivityTypeFilterFragment; the nested Builder creates
 * it from the instance being injected.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.compose.saved.activities.ActivityTypeFilterFragment;

public interface ActivityTypeFilterFragmentSubcomponent extends AndroidInjector<ActivityTypeFilterFragment> {

    public interface Builder extends AndroidInjector.Factory<ActivityTypeFilterFragment> {
    }
}
