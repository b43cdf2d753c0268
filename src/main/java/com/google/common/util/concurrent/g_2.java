package com.google.common.util.concurrent;

import java.util.concurrent.Executor;

/** Guava's MoreExecutors under a shortened name: the direct executor that the callers use. */
public final class g_2 {
    private g_2() {
    }

    public static Executor a() {
        return MoreExecutors.directExecutor();
    }
}
