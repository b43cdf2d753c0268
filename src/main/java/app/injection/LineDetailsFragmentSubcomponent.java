/*
 * Dagger-android injector for LineDetailsFragment; the nested Builder creates the injector from
 * the fragment instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.compose.saved.line.LineDetailsFragment;

public interface LineDetailsFragmentSubcomponent extends AndroidInjector<LineDetailsFragment> {

    public interface Builder extends AndroidInjector.Factory<LineDetailsFragment> {
    }
}
