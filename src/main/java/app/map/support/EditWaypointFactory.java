/*
 * Supplies a MapConfigProvider adapted from an EditWaypointFragment by
 * EditWaypointHostAdapter.asHost. The fragment provider is captured at construction and read
 * lazily in get, which hands the fragment to provideInstance. provideInstance may also be called
 * directly.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.compose.saved.waypoint.EditWaypointFragment;

import javax.inject.Provider;

public final class EditWaypointFactory implements dagger.internal.Factory<MapConfigProvider> {

    public final Provider<EditWaypointFragment> fragmentProvider;

    public EditWaypointFactory(Provider<EditWaypointFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static EditWaypointFactory create(Provider<EditWaypointFragment> provider) {
        return new EditWaypointFactory(provider);
    }

    /**
     * The EditWaypointHostAdapter result passes through dagger.internal.Preconditions.checkNotNullFromProvides before return.
     */
    public static MapConfigProvider provideInstance(EditWaypointFragment editWaypointFragment) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(EditWaypointHostAdapter.asHost(editWaypointFragment));
    }

    @Override
    public MapConfigProvider get() {
        // A new lookup and adaptation run on each call; nothing is stored.
        return provideInstance(this.fragmentProvider.get());
    }
}
