/*
 * Dagger-android injector for CountrySettingActivity; the nested Builder creates the injector from
 * the activity instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.account.CountrySettingActivity;

public interface CountrySettingActivitySubcomponent extends AndroidInjector<CountrySettingActivity> {

    public interface Builder extends AndroidInjector.Factory<CountrySettingActivity> {
    }
}
