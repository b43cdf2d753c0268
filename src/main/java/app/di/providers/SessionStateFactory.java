/*
 * Supplies ServiceModule objects through a dependency-free Dagger factory. One shared factory
 * lives in SingletonHolder, while each get() builds a new ServiceModule.
 */
package app.di.providers;

import dagger.internal.Factory;

public final class SessionStateFactory implements Factory<ServiceModule> {

    public static final class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, which Java class initialization performs
         * once.
         */
        public static final SessionStateFactory INSTANCE = new SessionStateFactory();

        public static SessionStateFactory getInstance() {
            return INSTANCE;
        }
    }

    public static SessionStateFactory getInstance() {
        return SingletonHolder.getInstance();
    }

    public static ServiceModule newSessionState() {
        return new ServiceModule();
    }

    @Override
    public ServiceModule get() {
        return newSessionState();
    }
}
