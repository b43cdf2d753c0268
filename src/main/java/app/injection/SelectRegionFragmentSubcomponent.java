/*
 * Dagger-android injector for SelectRegionFragment; the nested Builder creates the injector from
 * the fragment instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.map.download.SelectRegionFragment;

public interface SelectRegionFragmentSubcomponent extends AndroidInjector<SelectRegionFragment> {

    public interface Builder extends AndroidInjector.Factory<SelectRegionFragment> {
    }
}
