package app.messaging;

import dagger.internal.Factory;

/**
 * Factory that creates new {@link GdiTypeMapper} instances.
 */
public final class MessagingServiceFactory implements Factory<GdiTypeMapper> {

    /**
     * Holds the shared {@link MessagingServiceFactory} instance, which is created when this
     * holder class is first accessed.
     */
    public final static class InstanceHolder {
        /**
         * Created when InstanceHolder is first initialized. The JVM runs that initialization once,
         * so every caller of getFactory gets this one object.
         */
        public static final MessagingServiceFactory instance = new MessagingServiceFactory();

        public static MessagingServiceFactory getInstance() {
            return instance;
        }
    }

    /**
     * Returns the shared instance of MessagingServiceFactory.
     *
     * @return the shared MessagingServiceFactory instance
     */
    public static MessagingServiceFactory getFactory() {
        return InstanceHolder.getInstance();
    }

    /**
     * Creates a new GdiTypeMapper.
     *
     * @return a new GdiTypeMapper instance
     */
    public static GdiTypeMapper createService() {
        // Only the factory is shared; each call returns a distinct mapper.
        return new GdiTypeMapper();
    }

    /**
     * Creates a new GdiTypeMapper through {@link #createService()}.
     *
     * @return a new GdiTypeMapper instance
     */
    @Override
    public GdiTypeMapper get() {
        return createService();
    }

}
