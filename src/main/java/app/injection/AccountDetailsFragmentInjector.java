/*
 * Declares the Dagger-Android injector for AccountDetailsFragment; the nested Builder is the
 * AndroidInjector.Factory that creates it.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.accountdetails.AccountDetailsFragment;

public interface AccountDetailsFragmentInjector extends AndroidInjector<AccountDetailsFragment> {
    interface Builder extends AndroidInjector.Factory<AccountDetailsFragment> {
    }

}
