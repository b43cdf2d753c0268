/*
 * Declares the Dagger-Android injector for AccountValidatorActivity, whose nested Builder is an
 * AndroidInjector.Factory for that activity.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.account.creation.AccountValidatorActivity;

public interface AccountValidatorActivityInjector extends AndroidInjector<AccountValidatorActivity> {

    interface Builder extends AndroidInjector.Factory<AccountValidatorActivity> {
    }
}
