/*
 * Declares the Dagger Android injector for ExploreContactDetailsFragment and a nested factory type
 * that creates it.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.messages.contacts.ExploreContactDetailsFragment;

public interface ExploreContactDetailsFragmentSubcomponent extends AndroidInjector<ExploreContactDetailsFragment> {

    public interface ExploreContactDetailsFragmentSubcomponentBuilder extends AndroidInjector.Factory<ExploreContactDetailsFragment> {
    }
}
