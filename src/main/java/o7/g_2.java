package o7;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import r7.j_2;

/**
 * Glide's Transformation under its shortened name: b() is transform, a() (from b_2) is updateDiskCacheKey.
 */
public interface g_2<T> extends Transformation<T>, b_2 {
    j_2<T> b(Context context, j_2<T> resource, int outWidth, int outHeight);

    @Override
    default Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
        return b(context, j_2.of(resource), outWidth, outHeight);
    }
}
