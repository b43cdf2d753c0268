package r7;

import com.bumptech.glide.load.engine.Resource;

/**
 * Glide's Resource under its shortened name: c() is getResourceClass, b() is recycle.
 */
public interface j_2<Z> extends Resource<Z> {
    Class<Z> c();

    void b();

    @Override
    default Class<Z> getResourceClass() {
        return c();
    }

    @Override
    default void recycle() {
        b();
    }

    /** The library's resource as a j_2. */
    static <Z> j_2<Z> of(Resource<Z> resource) {
        if (resource instanceof j_2) {
            return (j_2<Z>) resource;
        }
        return new j_2<Z>() {
            @Override
            public Class<Z> c() {
                return resource.getResourceClass();
            }

            @Override
            public void b() {
                resource.recycle();
            }

            @Override
            public Z get() {
                return resource.get();
            }

            @Override
            public int getSize() {
                return resource.getSize();
            }
        };
    }
}
