/*
 * Member injector for FeedbackDevOptionsFragment, with a Builder that creates it for one fragment
 * instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.feedback.FeedbackDevOptionsFragment;

public interface FeedbackDevOptionsFragmentSubcomponent extends AndroidInjector<FeedbackDevOptionsFragment> {
  interface Builder extends AndroidInjector.Factory<FeedbackDevOptionsFragment> {}
}
