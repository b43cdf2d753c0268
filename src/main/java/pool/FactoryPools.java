/*
 * Wraps an ObjectPool so that acquire() falls back to a Factory when the pool yields nothing, and
 * release() resets an object before returning it. Objects implementing Poolable also have their
 * StateVerifier flipped, live on acquire and recycled on release, so a later throwIfRecycled()
 * catches use after release. createListPool() pairs this with new ArrayLists and clear() on
 * release.
 */
package pool;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import objectpool.ObjectPool;
import objectpool.SizedObjectPool;

public final class FactoryPools {
    public static final Resetter<Object> EMPTY_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object object) {

        }
    };

    /**
     * Poolable types get the empty resetter, so their own fields are not cleared on release; only
     * the recycled flag changes.
     */
    public static <T extends Poolable> ObjectPool<T> createPool(int maxPoolSize, Factory<T> factory) {
        return createPool(new SizedObjectPool<T>(maxPoolSize), factory);
    }

    public static <T extends Poolable> ObjectPool<T> createPool(ObjectPool<T> pool, Factory<T> factory) {
        return newPool(pool, factory, emptyResetter());
    }

    public static <T> ObjectPool<List<T>> createListPool() {
        // Uses 20 as the size handed to SizedObjectPool.
        return createListPool(20);
    }

    public static <T> ObjectPool<List<T>> createListPool(int maxPoolSize) {
        return newPool(new SizedObjectPool<List<T>>(maxPoolSize), new Factory<List<T>>() {
            @Override
            public List<T> create() {
                return new ArrayList<T>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(List<T> object) {
                object.clear();
            }
        });
    }

    public static <T> ObjectPool<T> newPool(ObjectPool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<T>(pool, factory, resetter);
    }

    @SuppressWarnings("unchecked")
    public static <T> Resetter<T> emptyResetter() {
        return (Resetter<T>)EMPTY_RESETTER;
    }

    public static final class FactoryPool<T> implements ObjectPool<T> {
        public final Factory<T> factory;

        public final Resetter<T> resetter;

        public final ObjectPool<T> pool;
        public FactoryPool(ObjectPool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        @Override
        public T acquire() {
            // A null from the pool triggers factory.create(); the recycled flag is then cleared
            // for pooled and new objects alike.
            T result = pool.acquire();
            if (result == null) {
                result = factory.create();
                if (Log.isLoggable("FactoryPools", 2)) {
                    new StringBuilder().append("Created new ").append(((Object)result).getClass());
                }
            }
            if (result instanceof Poolable) {
                ((Poolable)result).getStateVerifier().setRecycled(false);
            }
            return result;
        }

        @Override
        public boolean release(T poolable) {
            if (poolable instanceof Poolable) {
                ((Poolable)poolable).getStateVerifier().setRecycled(true);
            }
            // Reset runs before the object goes back, so the next acquirer never sees old
            // contents; the boolean returned is the underlying pool's answer, and the object is
            // marked recycled and reset even when that answer is false.
            resetter.reset(poolable);
            return pool.release(poolable);
        }
    }

    public interface Resetter<T> {
        void reset(T t);
    }

    public interface Poolable {
        StateVerifier getStateVerifier();
    }

    public interface Factory<T> {
        T create();
    }
}
