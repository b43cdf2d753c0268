package bs;

import dagger.internal.DoubleCheck;

import javax.inject.Provider;

/**
 * Dagger's DoubleCheck under its shortened name: a() is lazy, handing back the value that the provider gives the
 * first time, as an xr.a_2.
 */
public final class d_2 {
    private d_2() {
    }

    public static <T> xr.a_2<T> a(Provider<T> provider) {
        return xr.a_2.of(DoubleCheck.lazy(provider));
    }
}
