package app.map.support;

import app.map2.MapConfigProvider;

import ui.messages.details.MessageDetailsFragment;

import ut.a_2;

/**
 * get() asks the provider for the fragment on every call and stores nothing.
 */
public final class MessageDetailsFactory implements bs.e_2<MapConfigProvider> {

    public final a_2<MessageDetailsFragment> fragmentProvider;

    public MessageDetailsFactory(a_2<MessageDetailsFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static MessageDetailsFactory create(a_2<MessageDetailsFragment> provider) {
        return new MessageDetailsFactory(provider);
    }

    /**
     * The adapted host passes through bs.h_2.f.
     */
    public static MapConfigProvider provideInstance(MessageDetailsFragment messageDetailsFragment) {
        return bs.h_2.f(MessageDetailsHostAdapter.asHost(messageDetailsFragment));
    }

    @Override
    public MapConfigProvider get() {
        return provideInstance(this.fragmentProvider.get());
    }
}
