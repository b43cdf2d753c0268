/*
 * Holds at most one KeyedServiceEntry in an AtomicReference, empty at first.
 */
package httpclient

import java.util.concurrent.atomic.AtomicReference

class ServiceCache<K, T> {
  val cachedEntry = AtomicReference<KeyedServiceEntry<K, T>?>(null)
}
