/*
 * Dagger factory whose get returns the ClearCallback held by ObjectWatchers;
 * checkNotNullFromProvides throws NullPointerException if that value is null.
 */
package vallavex;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClearCallbackFactory implements Factory<ClearCallback> {
    @Override
    public ClearCallback get() {
        return provideClearCallback();
    }

    public static ClearCallback provideClearCallback() {
        return Preconditions.checkNotNullFromProvides(ObjectWatchers.getClearCallback());
    }
}
