/*
 * Tracks whether a pooled object has been released: setRecycled() records the state and
 * throwIfRecycled() throws IllegalStateException when code touches an object after release.
 */
package pool;

public abstract class StateVerifier {
    public static class DefaultVerifier extends StateVerifier {
        /**
         * Volatile, so a release on one thread is visible to a check on another.
         */
        public volatile boolean recycled;
        public DefaultVerifier() {

        }

        @Override
        public void setRecycled(boolean isRecycled) {
            recycled = isRecycled;
        }

        @Override
        public void throwIfRecycled() {
            if (recycled) {
                throw new IllegalStateException("Already released");
            }
        }
    }

    public static StateVerifier createDefault() {
        return new DefaultVerifier();
    }

    public StateVerifier() {

    }

    public abstract void setRecycled(boolean isRecycled);

    public abstract void throwIfRecycled();
}
