package app.injection;

import dagger.android.AndroidInjector;
import ui.waypoint.note.WaypointNoteActivity;

/**
 * Member injector for WaypointNoteActivity. The Builder creates one injector per instance.
 */
public interface WaypointNoteActivitySubcomponent extends AndroidInjector<WaypointNoteActivity> {

    interface Builder extends AndroidInjector.Factory<WaypointNoteActivity> {}
}
