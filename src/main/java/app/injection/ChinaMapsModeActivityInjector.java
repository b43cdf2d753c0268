/*
 * Declares the Dagger-Android injector for ChinaMapsModeActivity, with a nested Builder as its
 * factory.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.china.ChinaMapsModeActivity;

public interface ChinaMapsModeActivityInjector extends AndroidInjector<ChinaMapsModeActivity> {

    interface Builder extends AndroidInjector.Factory<ChinaMapsModeActivity> {
    }
}
