package o7;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

import r7.j_2;

/**
 * Glide's ResourceDecoder under its shortened name: b() is handles, a() is decode.
 */
public interface e_2<T, Z> extends ResourceDecoder<T, Z> {
    boolean b(T source, d_2 options) throws IOException;

    j_2<Z> a(T source, int width, int height, d_2 options) throws IOException;

    @Override
    default boolean handles(T source, Options options) throws IOException {
        return b(source, new d_2(options));
    }

    @Override
    default Resource<Z> decode(T source, int width, int height, Options options) throws IOException {
        return a(source, width, height, new d_2(options));
    }
}
