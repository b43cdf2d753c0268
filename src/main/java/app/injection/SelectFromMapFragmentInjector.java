/*
 * Declares the Dagger-Android injector for SelectFromMapFragment, with a nested Builder as its
 * factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.map.select.SelectFromMapFragment;

public interface SelectFromMapFragmentInjector extends AndroidInjector<SelectFromMapFragment> {
    interface Builder extends AndroidInjector.Factory<SelectFromMapFragment> {
    }

}
