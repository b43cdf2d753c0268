/*
 * Member injector for UnsavedPointDetailsFragment; its Builder makes an injector bound to a given
 * fragment instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.details.unsavedpoint.UnsavedPointDetailsFragment;

public interface UnsavedPointDetailsFragmentSubcomponent extends AndroidInjector<UnsavedPointDetailsFragment> {

    interface Builder extends AndroidInjector.Factory<UnsavedPointDetailsFragment> {}
}
