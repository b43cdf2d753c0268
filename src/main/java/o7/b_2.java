package o7;

import com.bumptech.glide.load.Key;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide's Key under its shortened name: a() writes the key's bytes into the digest (updateDiskCacheKey), and the
 * field a is Key.CHARSET.
 */
public interface b_2 extends Key {
    Charset a = Key.CHARSET;

    void a(MessageDigest messageDigest);

    @Override
    default void updateDiskCacheKey(MessageDigest messageDigest) {
        a(messageDigest);
    }
}
