package app.injection;

import dagger.android.AndroidInjector;
import ui.map.MapPriroVexStartOptionDialogFragment;

/**
 * Member injector for MapPriroVexStartOptionDialogFragment. The Builder creates one
 * injector per instance.
 */
public interface MapPriroVexStartOptionSubcomponent
        extends AndroidInjector<MapPriroVexStartOptionDialogFragment> {

    interface Builder
            extends AndroidInjector.Factory<MapPriroVexStartOptionDialogFragment> {}
}
