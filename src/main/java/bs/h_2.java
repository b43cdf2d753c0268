package bs;

import dagger.internal.Preconditions;

/**
 * Dagger's Preconditions under their shortened name, as the factories call them.
 */
public final class h_2 {
    private h_2() {
    }

    /**
     * Returns the value a provides method gave, throwing NullPointerException when it is null.
     */
    public static <T> T f(T reference) {
        return Preconditions.checkNotNullFromProvides(reference);
    }
}
