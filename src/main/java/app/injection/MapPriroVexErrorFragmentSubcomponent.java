package app.injection;

import dagger.android.AndroidInjector;
import ui.map.download.automatic.MapPriroVexErrorFragment;

/**
 * Member injector for MapPriroVexErrorFragment. The Builder creates one injector per
 * instance.
 */
public interface MapPriroVexErrorFragmentSubcomponent extends AndroidInjector<MapPriroVexErrorFragment> {

    interface Builder extends AndroidInjector.Factory<MapPriroVexErrorFragment> {}
}
