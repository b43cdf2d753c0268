package o7;

import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;

/**
 * Glide's Options under its shortened name (Options is final, so this holds one): c() is get.
 */
public final class d_2 {
    public final Options options;

    public d_2(Options options) {
        this.options = options;
    }

    public <T> T c(Option<T> option) {
        return options.get(option);
    }
}
