/*
 * Declares the Dagger Android injector for ChinaRepositionGpxFragment and a nested factory type
 * that creates it.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.china.ChinaRepositionGpxFragment;

public interface ChinaRepositionGpxFragmentSubcomponent extends AndroidInjector<ChinaRepositionGpxFragment> {

    public interface ChinaRepositionGpxFragmentSubcomponentBuilder extends AndroidInjector.Factory<ChinaRepositionGpxFragment> {
    }
}
