package rx.internal.util;

import rx.functions.Func1;

public final class UtilityFunctions {
    /**
     * One shared instance serves every type, since call returns its argument unchanged.
     */
    public static <T> Func1<T, T> identity() {
        return (Func1<T, T>) Identity.INSTANCE;
    }

    public enum Identity implements Func1<Object, Object> {
        INSTANCE;

        @Override
        public Object call(Object obj) {
            return obj;
        }
    }
}
