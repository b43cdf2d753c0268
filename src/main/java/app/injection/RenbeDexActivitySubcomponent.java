package app.injection;

import dagger.android.AndroidInjector;
import ui.waypoint.symbol.RenbeDexActivity;

/**
 * Member injector for RenbeDexActivity. The Builder creates one injector per instance.
 */
public interface RenbeDexActivitySubcomponent extends AndroidInjector<RenbeDexActivity> {

    interface Builder extends AndroidInjector.Factory<RenbeDexActivity> {}
}
