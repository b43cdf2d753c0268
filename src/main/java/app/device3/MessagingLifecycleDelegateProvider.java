package app.device3;

import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate;

import app.messaging.MessagingService;

/**
 * Supplies the messaging lifecycle delegate built by GfdiLifecycleDelegates from a
 * MessagingService.
 */
public final class MessagingLifecycleDelegateProvider implements bs.e_2<GfdiConnectionLifecycleDelegate> {
    public final ut.a_2<MessagingService> provider;

    public MessagingLifecycleDelegateProvider(ut.a_2<MessagingService> messagingServiceProvider) {
        this.provider = messagingServiceProvider;
    }

    @Override
    public GfdiConnectionLifecycleDelegate get() {
        // Pulls the dependency from provider on every call, so this class caches no delegate
        // itself.
        return provide(provider.get());
    }

    public static MessagingLifecycleDelegateProvider create(ut.a_2<MessagingService> messagingServiceProvider) {
        return new MessagingLifecycleDelegateProvider(messagingServiceProvider);
    }

    public static GfdiConnectionLifecycleDelegate provide(MessagingService messagingService) {
        return bs.h_2.f(GfdiLifecycleDelegates.asLifecycleDelegate2(messagingService));
    }
}
