/*
 * Declares the Dagger-Android injector for AccountDataConsentFragment, with a nested Builder
 * serving as its AndroidInjector.Factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.accountdetails.AccountDataConsentFragment;

public interface AccountDataConsentFragmentInjector extends AndroidInjector<AccountDataConsentFragment> {
    interface Builder extends AndroidInjector.Factory<AccountDataConsentFragment> {
    }

}
