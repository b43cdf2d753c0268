package provider;

/**
 * javax.inject.Provider under its shortened name, as the generated-style factories take their dependencies.
 */
public interface InstanceProvider<T> extends javax.inject.Provider<T> {
}
