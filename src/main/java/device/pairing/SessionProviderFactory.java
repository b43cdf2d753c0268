/*
 * Supplies the GdiManager returned by ExploreModule.getGdiInstance. It takes no dependencies, so
 * create() returns one shared factory object.
 */
package device.pairing;

import app.gdi.GdiManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SessionProviderFactory implements Factory<GdiManager> {

    /**
     * If the module method returns null, checkNotNullFromProvides throws NullPointerException
     * here.
     */
    public static GdiManager provideSession() {
        return Preconditions.checkNotNullFromProvides(ExploreModule.getGdiInstance());
    }

    public static SessionProviderFactory create() {
        return InstanceHolder.getInstance();
    }

    @Override
    public GdiManager get() {
        return provideSession();
    }

    public static final class InstanceHolder {
        public static final SessionProviderFactory INSTANCE = new SessionProviderFactory();

        public static SessionProviderFactory getInstance() {
            return INSTANCE;
        }
    }
}
