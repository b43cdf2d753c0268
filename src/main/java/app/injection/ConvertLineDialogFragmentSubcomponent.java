/*
 * Member injector for ConvertLineDialogFragment, with a Builder that creates it for one dialog
 * instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.details.line.ConvertLineDialogFragment;

public interface ConvertLineDialogFragmentSubcomponent extends AndroidInjector<ConvertLineDialogFragment> {
  interface Builder extends AndroidInjector.Factory<ConvertLineDialogFragment> {}
}
