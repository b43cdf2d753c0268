/*
 * Member injector for ContactImportFragment, with a Builder creating it for one fragment instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.messages.contacts.ContactImportFragment;

public interface ContactImportFragmentSubcomponent extends AndroidInjector<ContactImportFragment> {
  interface Builder extends AndroidInjector.Factory<ContactImportFragment> {}
}
