/*
 * Declares the dagger-android injector for SosCountdownDialogFragment; the nested Builder creates
 * it from the instance being injected.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.devices.sos.SosCountdownDialogFragment;

public interface SosCountdownDialogFragmentSubcomponent extends AndroidInjector<SosCountdownDialogFragment> {

    public interface Builder extends AndroidInjector.Factory<SosCountdownDialogFragment> {
    }
}
