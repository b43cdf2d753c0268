package com.google.common.util.concurrent;

import fp.i_2;

/** Guava's SettableFuture under a shortened name: created empty, then set once with a value or a failure. */
public final class h_2<V> extends AbstractFuture<V> implements i_2<V> {
    private h_2() {
    }

    public static <V> h_2<V> H() {
        return new h_2<>();
    }

    public boolean D(V value) {
        return set(value);
    }

    public boolean E(Throwable throwable) {
        return setException(throwable);
    }
}
