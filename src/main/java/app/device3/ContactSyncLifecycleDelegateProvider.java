package app.device3;

import com.garmin.explore.deviceinteraction.features.GfdiConnectionLifecycleDelegate;

import contactsync.ContactSyncDelegate;

/**
 * Supplies the contact sync lifecycle delegate built by GfdiLifecycleDelegates.
 */
public final class ContactSyncLifecycleDelegateProvider implements bs.e_2<GfdiConnectionLifecycleDelegate> {
    public final ut.a_2<ContactSyncDelegate> provider;

    public ContactSyncLifecycleDelegateProvider(ut.a_2<ContactSyncDelegate> provider) {
        this.provider = provider;
    }

    @Override
    public GfdiConnectionLifecycleDelegate get() {
        // Pulls the dependency from provider on every call, so this class caches no delegate
        // itself.
        return provide(provider.get());
    }

    public static GfdiConnectionLifecycleDelegate provide(ContactSyncDelegate contactSyncDelegate) {
        return bs.h_2.f(GfdiLifecycleDelegates.asLifecycleDelegate(contactSyncDelegate));
    }

    public static ContactSyncLifecycleDelegateProvider create(ut.a_2<ContactSyncDelegate> contactSyncDelegateProvider) {
        return new ContactSyncLifecycleDelegateProvider(contactSyncDelegateProvider);
    }
}
