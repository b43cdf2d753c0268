package com.google.common.util.concurrent;

import com.google.common.base.Function;

import java.util.concurrent.Executor;

/** Guava's Futures under a shortened name: the members that the callers use, handed on. */
public final class e_2 {
    private e_2() {
    }

    public static <V> void a(ListenableFuture<V> future, FutureCallback<? super V> callback, Executor executor) {
        Futures.addCallback(future, callback, executor);
    }

    public static <V> ListenableFuture<V> e(Throwable throwable) {
        return Futures.immediateFailedFuture(throwable);
    }

    public static <V> ListenableFuture<V> f(V value) {
        return Futures.immediateFuture(value);
    }

    public static <I, O> ListenableFuture<O> g(ListenableFuture<I> input, Function<? super I, ? extends O> function, Executor executor) {
        return Futures.transform(input, function, executor);
    }

    public static <I, O> ListenableFuture<O> h(ListenableFuture<I> input, AsyncFunction<? super I, ? extends O> function, Executor executor) {
        return Futures.transformAsync(input, function, executor);
    }
}
