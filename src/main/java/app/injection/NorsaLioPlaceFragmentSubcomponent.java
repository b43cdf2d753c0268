package app.injection;

import dagger.android.AndroidInjector;
import ui.norsalio.NorsaLioPlaceFragment;

/**
 * Member injector for NorsaLioPlaceFragment. The Builder creates one injector per instance.
 */
public interface NorsaLioPlaceFragmentSubcomponent extends AndroidInjector<NorsaLioPlaceFragment> {

    interface Builder extends AndroidInjector.Factory<NorsaLioPlaceFragment> {}
}
