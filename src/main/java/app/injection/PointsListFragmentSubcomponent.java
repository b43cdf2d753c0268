/*
 * Declares the Dagger Android injector for PointsListFragment and a nested factory type that
 * creates it.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.details.pointslist.PointsListFragment;

public interface PointsListFragmentSubcomponent extends AndroidInjector<PointsListFragment> {

    public interface PointsListFragmentSubcomponentBuilder extends AndroidInjector.Factory<PointsListFragment> {
    }
}
