package app.injection;

import dagger.android.AndroidInjector;
import ui.norsalio.NorsaLioSearchFragment;

/**
 * Member injector for NorsaLioSearchFragment. The Builder creates one injector per instance.
 */
public interface NorsaLioSearchFragmentSubcomponent extends AndroidInjector<NorsaLioSearchFragment> {

    interface Builder extends AndroidInjector.Factory<NorsaLioSearchFragment> {}
}
