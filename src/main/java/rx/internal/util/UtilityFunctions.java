package rx.internal.util;

import x0.l.c;

public final class UtilityFunctions {
    /**
     * One shared instance serves every type, since a returns its argument unchanged.
     */
    public static <T> c<T, T> identity() {
        return (c<T, T>) Identity.INSTANCE;
    }

    public enum Identity implements c<Object, Object> {
        INSTANCE;

        @Override
        public Object a(Object obj) {
            return obj;
        }
    }
}
