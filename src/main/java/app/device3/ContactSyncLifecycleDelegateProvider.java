/*
 * Dagger factory for a GfdiConnectionLifecycleDelegate. It takes a ContactSyncDelegate from the
 * injected provider and adapts it with GfdiLifecycleDelegates.asLifecycleDelegate.
 */
package app.device3;

import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate;

import contactsync.ContactSyncDelegate;

public final class ContactSyncLifecycleDelegateProvider implements dagger.internal.Factory<GfdiConnectionLifecycleDelegate> {
    public final javax.inject.Provider<ContactSyncDelegate> provider;

    public ContactSyncLifecycleDelegateProvider(javax.inject.Provider<ContactSyncDelegate> provider) {
        this.provider = provider;
    }

    @Override
    public GfdiConnectionLifecycleDelegate get() {
        // The provider is asked on every call, so instance reuse depends on that provider's
        // scoping.
        return provide(provider.get());
    }

    public static GfdiConnectionLifecycleDelegate provide(ContactSyncDelegate contactSyncDelegate) {
        // checkNotNullFromProvides throws NullPointerException if the adapter returns null.
        return dagger.internal.Preconditions.checkNotNullFromProvides(GfdiLifecycleDelegates.asLifecycleDelegate(contactSyncDelegate));
    }

    public static ContactSyncLifecycleDelegateProvider create(javax.inject.Provider<ContactSyncDelegate> contactSyncDelegateProvider) {
        return new ContactSyncLifecycleDelegateProvider(contactSyncDelegateProvider);
    }
}
