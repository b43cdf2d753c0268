/*
 * Declares the Dagger-Android injector for LicensesFragment, with a nested Builder as its factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.accountdetails.LicensesFragment;

public interface LicensesFragmentInjector extends AndroidInjector<LicensesFragment> {
    interface Builder extends AndroidInjector.Factory<LicensesFragment> {
    }
}
