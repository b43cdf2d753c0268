package app.image.decode;

import com.bumptech.glide.load.engine.Resource;

/**
 * A resource wrapping an object that needs no pooling or recycling.
 *
 * @param <T> The type of data returned by this resource.
 */
public class ImmediateResource<T> implements Resource<T> {
    public final T value;

    public ImmediateResource(T value) {
        this.value = com.bumptech.glide.util.Preconditions.checkNotNull(value);
    }

    @Override
    public Class<T> getResourceClass() {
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
    public void recycle() { } // No operation required
}
