package bs;

import dagger.internal.DoubleCheck;

/**
 * Dagger's DoubleCheck under its shortened name, as the factories call it.
 */
public final class d_2 {
    private d_2() {
    }

    /**
     * A lazy over the provider: the first get() calls the provider, later ones return that value.
     */
    public static <T> xr.a_2<T> a(ut.a_2<T> provider) {
        return xr.a_2.of(DoubleCheck.lazy(provider));
    }
}
