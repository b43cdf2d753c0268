package app.injection;

import dagger.android.AndroidInjector;
import ui.details.sollezo.SolleZoFragment;

/**
 * Member injector for SolleZoFragment. The Builder creates one injector per instance.
 */
public interface SolleZoFragmentSubcomponent extends AndroidInjector<SolleZoFragment> {

    interface Builder extends AndroidInjector.Factory<SolleZoFragment> {}
}
