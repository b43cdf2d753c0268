/*
 * Member injector for PrivacyPolicyFragment, with a Builder creating it for one fragment instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.account.PrivacyPolicyFragment;

public interface PrivacyPolicyFragmentSubcomponent extends AndroidInjector<PrivacyPolicyFragment> {
  interface Builder extends AndroidInjector.Factory<PrivacyPolicyFragment> {}
}
