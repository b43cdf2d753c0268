package app.injection;

import dagger.android.AndroidInjector;
import ui.details.activity.CopyAsTrackDialogFragment;

/**
 * Per-fragment injector for CopyAsTrackDialogFragment, created through its Builder.
 */
public interface CopyAsTrackDialogFragmentSubcomponent extends AndroidInjector<CopyAsTrackDialogFragment> {
  interface Builder extends AndroidInjector.Factory<CopyAsTrackDialogFragment> {}
}
