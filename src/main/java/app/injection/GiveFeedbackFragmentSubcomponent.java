/*
 * Member injector for GiveFeedbackFragment, with a Builder creating it for one fragment instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.feedback.GiveFeedbackFragment;

public interface GiveFeedbackFragmentSubcomponent extends AndroidInjector<GiveFeedbackFragment> {
  interface Builder extends AndroidInjector.Factory<GiveFeedbackFragment> {}
}
