/*
 * Supplies ExploreDeviceManager instances through one shared factory object. create() always
 * returns that shared factory, while provide() builds a new manager.
 */
package app.device3;

public final class DeviceManagerProvider implements bs.e_2<ExploreDeviceManager> {
    @Override
    public ExploreDeviceManager get() {
        // Nothing is cached, so each get() yields a distinct ExploreDeviceManager.
        return provide();
    }

    public static DeviceManagerProvider create() {
        return SingletonHolder.getInstance();
    }

    public static ExploreDeviceManager provide() {
        return new ExploreDeviceManager();
    }

    public static final class SingletonHolder {
        public static final DeviceManagerProvider instance = new DeviceManagerProvider();

        public static DeviceManagerProvider getInstance() {
            return instance;
        }
    }
}
