/*
 * Member injector for PlaybackFragment; its Builder makes an injector bound to a given fragment.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.collection.playback.PlaybackFragment;

public interface PlaybackFragmentSubcomponent extends AndroidInjector<PlaybackFragment> {

    interface Builder extends AndroidInjector.Factory<PlaybackFragment> {}
}
