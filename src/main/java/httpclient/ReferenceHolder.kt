/*
 * Wraps one atomically swappable ServiceEntry reference that starts out null.
 */
package httpclient

import java.util.concurrent.atomic.AtomicReference

class ReferenceHolder<T> {
    val reference: AtomicReference<ServiceEntry<T>?> =
        AtomicReference<ServiceEntry<T>?>(null)
}
