/*
 * Member injector for SplashScreenActivity; its Builder makes an injector bound to a given
 * activity.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.SplashScreenActivity;

public interface SplashScreenSubcomponent extends AndroidInjector<SplashScreenActivity> {

    interface Builder extends AndroidInjector.Factory<SplashScreenActivity> {}
}
