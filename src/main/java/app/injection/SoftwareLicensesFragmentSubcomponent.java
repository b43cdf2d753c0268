/*
 * Dagger-android injector for SoftwareLicensesFragment; the nested Builder creates the injector
 * from the fragment instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import thirdparty.SoftwareLicensesFragment;

public interface SoftwareLicensesFragmentSubcomponent extends AndroidInjector<SoftwareLicensesFragment> {

    public interface Builder extends AndroidInjector.Factory<SoftwareLicensesFragment> {
    }
}
