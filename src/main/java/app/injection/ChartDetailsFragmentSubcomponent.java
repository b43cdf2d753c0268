/*
 * Member injector for ChartDetailsFragment; its Builder makes an injector bound to a given
 * fragment.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.compose.saved.activities.ChartDetailsFragment;

public interface ChartDetailsFragmentSubcomponent extends AndroidInjector<ChartDetailsFragment> {

    interface Builder extends AndroidInjector.Factory<ChartDetailsFragment> {}
}
