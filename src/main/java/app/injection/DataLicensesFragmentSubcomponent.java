/*
 * Dagger-android injector for DataLicensesFragment; the nested Builder creates it from the
 * instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.devices.DataLicensesFragment;

public interface DataLicensesFragmentSubcomponent extends AndroidInjector<DataLicensesFragment> {

    public interface Builder extends AndroidInjector.Factory<DataLicensesFragment> {
    }
}
