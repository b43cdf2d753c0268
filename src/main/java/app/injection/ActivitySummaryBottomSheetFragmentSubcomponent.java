/*
 * Declares the dagger-android injector for ActivitySummaryBottomSheetFragment; its nested Builder
 * is the AndroidInjector.Factory that creates one from the instance being injected.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.compose.saved.activities.ActivitySummaryBottomSheetFragment;

public interface ActivitySummaryBottomSheetFragmentSubcomponent extends AndroidInjector<ActivitySummaryBottomSheetFragment> {

    public interface Builder extends AndroidInjector.Factory<ActivitySummaryBottomSheetFragment> {
    }
}
