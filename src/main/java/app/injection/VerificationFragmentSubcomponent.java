/*
 * Declares the Dagger Android injector for VerificationFragment and a nested factory type that
 * creates it.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.account.creation.VerificationFragment;

public interface VerificationFragmentSubcomponent extends AndroidInjector<VerificationFragment> {

    public interface VerificationFragmentSubcomponentBuilder extends AndroidInjector.Factory<VerificationFragment> {
    }
}
