/*
 * Adapts a MessageDetailsFragment into a MapConfigProvider using MessageDetailsHostAdapter.asHost.
 * Only the fragment provider is held. get fetches a fragment on each call and passes it to
 * provideInstance, which can also be used with a fragment already obtained.
 */
package app.map.support;

import app.map2.MapConfigProvider;

import ui.messages.details.MessageDetailsFragment;

import javax.inject.Provider;

public final class MessageDetailsFactory implements dagger.internal.Factory<MapConfigProvider> {

    public final Provider<MessageDetailsFragment> fragmentProvider;

    public MessageDetailsFactory(Provider<MessageDetailsFragment> provider) {
        this.fragmentProvider = provider;
    }

    public static MessageDetailsFactory create(Provider<MessageDetailsFragment> provider) {
        return new MessageDetailsFactory(provider);
    }

    /**
     * The adapted host passes through dagger.internal.Preconditions.checkNotNullFromProvides.
     */
    public static MapConfigProvider provideInstance(MessageDetailsFragment messageDetailsFragment) {
        return dagger.internal.Preconditions.checkNotNullFromProvides(MessageDetailsHostAdapter.asHost(messageDetailsFragment));
    }

    @Override
    public MapConfigProvider get() {
        // No result is cached, so consecutive calls repeat the fetch and the adaptation.
        return provideInstance(this.fragmentProvider.get());
    }
}
