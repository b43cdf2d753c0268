/*
 * Dagger factory that wraps the injected MessagingService as a GfdiConnectionLifecycleDelegate.
 * Unlike the sibling factories, it uses GfdiLifecycleDelegates.asLifecycleDelegate2.
 */
package app.device3;

import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate;

import app.messaging.MessagingService;

public final class MessagingLifecycleDelegateProvider implements dagger.internal.Factory<GfdiConnectionLifecycleDelegate> {
    public final javax.inject.Provider<MessagingService> provider;

    public MessagingLifecycleDelegateProvider(javax.inject.Provider<MessagingService> messagingServiceProvider) {
        this.provider = messagingServiceProvider;
    }

    @Override
    public GfdiConnectionLifecycleDelegate get() {
        // The provider is queried on every get(), and its result is adapted each time.
        return provide(provider.get());
    }

    public static MessagingLifecycleDelegateProvider create(javax.inject.Provider<MessagingService> messagingServiceProvider) {
        return new MessagingLifecycleDelegateProvider(messagingServiceProvider);
    }

    public static GfdiConnectionLifecycleDelegate provide(MessagingService messagingService) {
        // checkNotNullFromProvides turns a null adapter result into a NullPointerException.
        return dagger.internal.Preconditions.checkNotNullFromProvides(GfdiLifecycleDelegates.asLifecycleDelegate2(messagingService));
    }
}
