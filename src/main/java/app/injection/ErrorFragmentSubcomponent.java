/*
 * Member injector for ErrorFragment; its Builder makes an injector bound to a given fragment.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.account.creation.error.ErrorFragment;

public interface ErrorFragmentSubcomponent extends AndroidInjector<ErrorFragment> {

    interface Builder extends AndroidInjector.Factory<ErrorFragment> {}
}
