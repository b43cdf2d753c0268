package app.device2;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A lightweight service host that looks up services registered for a connected GFDI device
 * and falls back to services resolved by its subclass.
 *
 * This class also holds identity information such as MAC address and connection type.
 * Subclasses are responsible for resolving services from their underlying
 * transport or execution context.
 */
public abstract class ServiceHost {

    /**
     * Keyed by the class passed to registerService. Read and written only while holding lock.
     */
    public final HashMap<Class<?>, Object> services = new HashMap<>();

    /**
     * Zero-length array used only as a monitor. DeviceManager also guards its device field with
     * it.
     */
    public final byte[] lock = new byte[0];

    public final String macAddress;

    public final int connectionType;

    public final Logger logger;

    public ServiceHost(String macAddress, int connectionType) {
        this.macAddress = macAddress;
        this.connectionType = connectionType;
        // getLogTag() runs here, before subclass field initializers and constructor bodies, so
        // implementations must not rely on subclass state.
        this.logger = LoggerFactory.getLogger(getLogTag());
    }

    public abstract <T> T resolveService(Class<T> serviceClass);

    /**
     * Each implementation must provide the tag to use for log messages.
     * @return TAG for logger instance.
     */
    public abstract String getLogTag();

    /**
     * Returns the service for {@code serviceClass} or null.
     * @param serviceClass class object for service to return
     * @param <T> service type
     * @return instance of requested service or null if not supported.
     */
    @SuppressWarnings("unchecked")
    public final <T> T getService(Class<T> serviceClass) {
        synchronized (lock) {
            T result;
            @SuppressWarnings("unchecked")
            T service = (T) services.get(serviceClass);
            // Lookup order is the exact registered key, then the subclass, then this host itself,
            // then any registered value of a matching type. resolveService runs while lock is
            // held.
            if(service == null) {
                service = resolveService(serviceClass);
            }
            if (service != null) {
                result = service;
            } else if(serviceClass.isInstance(this)) {
                result = (T) this;
            } else {
                result = null;
                // With several matching values, the one returned depends on HashMap iteration
                // order.
                for(Map.Entry<Class<?>, Object> entry : services.entrySet()) {
                    if(serviceClass.isInstance(entry.getValue())) {
                        result = (T) entry.getValue();
                        break;
                    }
                }
            }
            return result;
        }
    }

    /**
     * Register a service implementation implementing or extending {@code serviceClass}.
     * @param serviceClass service interface to register
     * @param service service interface implementation
     * @param <T> service type
     */
    public final <T> void registerService(Class<T> serviceClass, T service) {
        synchronized (lock) {
            // Replaces any earlier service under the same key.
            services.put(serviceClass, service);
        }
    }

    /**
     * Returns the MAC address this host was created for.
     */
    public final String getMacAddress() {
        return macAddress;
    }

    /**
     * Returns the connection type this host was created with.
     * @return connection type
     */
    public final int getConnectionType() {
        return connectionType;
    }

}
