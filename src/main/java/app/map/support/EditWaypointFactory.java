package app.map.support;

import app.map2.MapConfigProvider;

import ui.compose.saved.waypoint.EditWaypointFragment;

import ut.a_2;

/**
 * get() takes the fragment anew on every call, and this class keeps nothing.
 */
public final class EditWaypointFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<EditWaypointFragment> fragmentProvider;

    public EditWaypointFactory(a_2<EditWaypointFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static EditWaypointFactory create(a_2<EditWaypointFragment> provider) {
        return new EditWaypointFactory(provider);
    }

    /**
     * The EditWaypointHostAdapter result passes through bs.h_2.f before return.
     */
    public static MapConfigProvider provideInstance(EditWaypointFragment editWaypointFragment) {
        return bs.h_2.f(EditWaypointHostAdapter.asHost(editWaypointFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
