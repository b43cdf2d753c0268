/*
 * Adapts an EditLineFragment into a MapConfigProvider via EditLineHostAdapter.asHost. Construction
 * stores only the fragment provider; get fetches a fragment and passes it to provideInstance.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.compose.saved.line.EditLineFragment;

import javax.inject.Provider;

public final class EditLineFactory implements dagger.internal.Factory<MapConfigProvider> {

    public final Provider<EditLineFragment> fragmentProvider;

    public EditLineFactory(Provider<EditLineFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static EditLineFactory create(Provider<EditLineFragment> provider) {
        return new EditLineFactory(provider);
    }

    /**
     * The EditLineHostAdapter result goes through dagger.internal.Preconditions.checkNotNullFromProvides.
     */
    public static MapConfigProvider provideInstance(EditLineFragment editLineFragment) {
        // If asHost returns null, the check throws NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(EditLineHostAdapter.asHost(editLineFragment));
    }

    @Override
    public MapConfigProvider get() {
        // The fetch and the adaptation are repeated on each call.
        return provideInstance(this.fragmentProvider.get());
    }
}
