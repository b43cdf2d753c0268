/*
 * Member injector for GpxImportDialogFragment, with a Builder that creates it for one dialog
 * instance.
 */
package app.injection;

import app.collection.mapping.GpxImportDialogFragment;
import dagger.android.AndroidInjector;

public interface GpxImportDialogFragmentSubcomponent extends AndroidInjector<GpxImportDialogFragment> {
  interface Builder extends AndroidInjector.Factory<GpxImportDialogFragment> {}
}
