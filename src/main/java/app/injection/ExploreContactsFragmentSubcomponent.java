/*
 * Declares the Dagger Android injector for ExploreContactsFragment and a nested factory type that
 * creates it.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.messages.contacts.ExploreContactsFragment;

public interface ExploreContactsFragmentSubcomponent extends AndroidInjector<ExploreContactsFragment> {

    public interface ExploreContactsFragmentSubcomponentBuilder extends AndroidInjector.Factory<ExploreContactsFragment> {
    }
}
