/*
 * Declares the Dagger Android injector for PositionDetailsFragment and a nested factory type that
 * creates it.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.details.position.PositionDetailsFragment;

public interface PositionDetailsFragmentSubcomponent extends AndroidInjector<PositionDetailsFragment> {

    public interface PositionDetailsFragmentSubcomponentBuilder extends AndroidInjector.Factory<PositionDetailsFragment> {
    }
}
