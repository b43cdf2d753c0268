/*
 * Supplies SoftwareUpdateNotesDao by passing a GcmCacheDaoProvider from its provider to
 * DatabaseDaoModule.provideSoftwareUpdateNotesDao.
 */
package app.injection;

import app.devicedata.GcmCacheDaoProvider;
import com.garmin.device.pairing.database.SoftwareUpdateNotesDao;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

public final class SoftwareUpdateNotesDaoFactory implements Factory<SoftwareUpdateNotesDao> {
    public final Provider<GcmCacheDaoProvider> provider;

    public SoftwareUpdateNotesDaoFactory(Provider<GcmCacheDaoProvider> vt) {
        this.provider = vt;
    }

    public static SoftwareUpdateNotesDaoFactory create(Provider<GcmCacheDaoProvider> vt) {
        return new SoftwareUpdateNotesDaoFactory(vt);
    }

    /**
     * Static, so it works without a factory instance; checkNotNullFromProvides turns a null DAO
     * from the module into a NullPointerException.
     */
    public static SoftwareUpdateNotesDao provide(GcmCacheDaoProvider database) {
        return Preconditions.checkNotNullFromProvides(DatabaseDaoModule.provideSoftwareUpdateNotesDao(database));
    }

    /**
     * Pulls the GcmCacheDaoProvider and calls the module again on every call; nothing is stored
     * here.
     */
    @Override
    public SoftwareUpdateNotesDao get() {
        return provide(provider.get());
    }
}
