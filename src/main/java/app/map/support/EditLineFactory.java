package app.map.support;

import app.map2.MapConfigProvider;

import ui.compose.saved.line.EditLineFragment;

import ut.a_2;

/**
 * get() fetches the fragment every time and stores nothing.
 */
public final class EditLineFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<EditLineFragment> fragmentProvider;

    public EditLineFactory(a_2<EditLineFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static EditLineFactory create(a_2<EditLineFragment> provider) {
        return new EditLineFactory(provider);
    }

    /**
     * The EditLineHostAdapter result goes through bs.h_2.f.
     */
    public static MapConfigProvider provideInstance(EditLineFragment editLineFragment) {
        return bs.h_2.f(EditLineHostAdapter.asHost(editLineFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
