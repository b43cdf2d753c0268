package app.injection;

import dagger.android.AndroidInjector;
import ui.map.download.automatic.MapPriroVexFragment;

/**
 * Member injector for MapPriroVexFragment. The Builder creates one injector per instance.
 */
public interface MapPriroVexFragmentSubcomponent extends AndroidInjector<MapPriroVexFragment> {

    interface Builder extends AndroidInjector.Factory<MapPriroVexFragment> {}
}
