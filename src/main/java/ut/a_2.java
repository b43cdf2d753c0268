package ut;

/**
 * javax.inject.Provider under its shortened name: the provider that the factories in app/injection receive.
 */
public interface a_2<T> extends javax.inject.Provider<T> {
}
