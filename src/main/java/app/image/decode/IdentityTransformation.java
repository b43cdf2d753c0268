package app.image.decode;

import android.content.Context;

import java.security.MessageDigest;

import com.bumptech.glide.load.Transformation;

import com.bumptech.glide.load.engine.Resource;

/**
 * A no-op transformation that returns the given resource unchanged.
 *
 * @param <T> This type of transformation will accept and return any type of resource.
 */
public final class IdentityTransformation<T> implements Transformation<T> {
    /**
     * One shared instance serves every type; get() casts it, which holds because transform only passes the
     * resource through.
     */
    public static final Transformation<?> instance = new IdentityTransformation<>();

    public static <T> IdentityTransformation<T> get() {
        return (IdentityTransformation<T>) instance;
    }

    @Override
    public Resource<T> transform(
            Context context,
            Resource<T> resource,
            int outWidth,
            int outHeight) {
        return resource;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) { } // Do nothing.
}
