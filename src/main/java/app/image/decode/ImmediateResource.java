package app.image.decode;

import r7.j_2;

/**
 * A resource wrapping an object that needs no pooling or recycling.
 *
 * @param <T> The type of data returned by this resource.
 */
public class ImmediateResource<T> implements j_2<T> {
    public final T value;

    public ImmediateResource(T value) {
        this.value = l8.j_2.d(value);
    }

    @Override
    public Class<T> c() {
        // Reports the runtime class of the held value, so a subclass instance reports the
        // subclass.
        return (Class<T>) value.getClass();
    }

    @Override
    public final T get() {
        return value;
    }

    @Override
    public final int getSize() {
        return 1;
    }

    @Override
    public void b() { } // No operation required
}
