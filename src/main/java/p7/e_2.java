package p7;

import com.bumptech.glide.load.data.DataRewinder;

/**
 * Glide's DataRewinder under its shortened name: a() is rewindAndGet, b() is cleanup. Its a_2 is
 * DataRewinder.Factory: a() is getDataClass, b() is build.
 */
public interface e_2<T> extends DataRewinder<T> {
    T a();

    void b();

    @Override
    default T rewindAndGet() {
        return a();
    }

    @Override
    default void cleanup() {
        b();
    }

    interface a_2<T> extends DataRewinder.Factory<T> {
        Class<T> a();

        e_2<T> b(T data);

        @Override
        default Class<T> getDataClass() {
            return a();
        }

        @Override
        default DataRewinder<T> build(T data) {
            return b(data);
        }
    }
}
