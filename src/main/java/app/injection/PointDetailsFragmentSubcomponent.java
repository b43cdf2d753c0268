/*
 * Declares the Dagger Android injector for PointDetailsFragment and a nested factory type that
 * creates it.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.details.point.PointDetailsFragment;

public interface PointDetailsFragmentSubcomponent extends AndroidInjector<PointDetailsFragment> {

    public interface PointDetailsFragmentSubcomponentBuilder extends AndroidInjector.Factory<PointDetailsFragment> {
    }
}
