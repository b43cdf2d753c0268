package l8;

import com.bumptech.glide.util.Preconditions;

/**
 * Glide's Preconditions under their shortened name: d() is checkNotNull.
 */
public final class j_2 {
    private j_2() {
    }

    public static <T> T d(T arg) {
        return Preconditions.checkNotNull(arg);
    }
}
