package fp;

import com.google.common.util.concurrent.FutureCallback;

/**
 * Guava's FutureCallback under its shortened name.
 */
public interface f_2<V> extends FutureCallback<V> {
}
