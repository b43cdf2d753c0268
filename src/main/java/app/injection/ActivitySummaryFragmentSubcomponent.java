/*
 * Declares the dagger-android injector for ActivitySummaryFragment; the nested Builder creates it
 * from the instance being injected.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.compose.saved.activities.ActivitySummaryFragment;

public interface ActivitySummaryFragmentSubcomponent extends AndroidInjector<ActivitySummaryFragment> {

    public interface Builder extends AndroidInjector.Factory<ActivitySummaryFragment> {
    }
}
