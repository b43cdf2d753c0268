package fp;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Guava's ListenableFuture under its shortened name.
 */
public interface i_2<V> extends ListenableFuture<V> {
}
