/*
 * Member injector for AccountDataCloudStorageFragment, with a Builder that creates the injector
 * for a given fragment instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.account.creation.data.AccountDataCloudStorageFragment;

public interface AccountDataCloudStorageFragmentSubcomponent extends AndroidInjector<AccountDataCloudStorageFragment> {
  interface Builder extends AndroidInjector.Factory<AccountDataCloudStorageFragment> {}
}
