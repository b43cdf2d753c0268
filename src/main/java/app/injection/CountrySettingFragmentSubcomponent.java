/*
 * Member injector for CountrySettingFragment, with a Builder creating it for one fragment
 * instance.
 */
package app.injection;

import app.country.CountrySettingFragment;
import dagger.android.AndroidInjector;

public interface CountrySettingFragmentSubcomponent extends AndroidInjector<CountrySettingFragment> {
  interface Builder extends AndroidInjector.Factory<CountrySettingFragment> {}
}
