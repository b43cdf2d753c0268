/*
 * Dagger-android injector for LiveTrackFragment; its nested Builder creates the injector from an
 * instance.
 */
package app.injection;

import dagger.android.AndroidInjector;
import ui.devices.livetrack.LiveTrackFragment;

public interface LiveTrackFragmentSubcomponent extends AndroidInjector<LiveTrackFragment> {

    public interface Builder extends AndroidInjector.Factory<LiveTrackFragment> {
    }
}
