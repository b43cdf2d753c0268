package app.injection;

import dagger.android.AndroidInjector;
import ui.details.LanviMexDetails;

/**
 * Member injector for LanviMexDetails. The Builder creates one injector per instance.
 */
public interface LanviMexDetailsSubcomponent extends AndroidInjector<LanviMexDetails> {

    interface Builder extends AndroidInjector.Factory<LanviMexDetails> {}
}
