/*
 * Member injector for PresetsFragment, with a Builder creating it per instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.messages.presets.PresetsFragment;

public interface PresetsFragmentSubcomponent extends AndroidInjector<PresetsFragment> {
  interface Builder extends AndroidInjector.Factory<PresetsFragment> {}
}
