/*
 * Member injector for BetaTroubleshootingFragment; its Builder makes an injector bound to a given
 * fragment instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.betatroubleshooting.BetaTroubleshootingFragment;

public interface BetaTroubleshootingFragmentSubcomponent extends AndroidInjector<BetaTroubleshootingFragment> {

    interface Builder extends AndroidInjector.Factory<BetaTroubleshootingFragment> {}
}
