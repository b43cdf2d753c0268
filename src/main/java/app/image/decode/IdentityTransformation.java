package app.image.decode;

import android.content.Context;

import java.security.MessageDigest;

import o7.g_2;

import r7.j_2;

/**
 * A no-op transformation that returns the given resource unchanged.
 *
 * @param <T> This type of transformation will accept and return any type of resource.
 */
public final class IdentityTransformation<T> implements g_2<T> {
    /**
     * One shared instance serves every type; get() casts it, which holds because b only passes the
     * resource through.
     */
    public static final g_2<?> instance = new IdentityTransformation<>();

    public static <T> IdentityTransformation<T> get() {
        return (IdentityTransformation<T>) instance;
    }

    @Override
    public j_2<T> b(
            Context context,
            j_2<T> resource,
            int outWidth,
            int outHeight) {
        return resource;
    }

    @Override
    public void a(MessageDigest messageDigest) { } // Do nothing.
}
