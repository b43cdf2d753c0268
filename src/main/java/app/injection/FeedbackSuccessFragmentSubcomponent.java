/*
 * Member injector for FeedbackSuccessFragment, with a Builder creating it for one fragment
 * instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.feedback.FeedbackSuccessFragment;

public interface FeedbackSuccessFragmentSubcomponent extends AndroidInjector<FeedbackSuccessFragment> {
  interface Builder extends AndroidInjector.Factory<FeedbackSuccessFragment> {}
}
