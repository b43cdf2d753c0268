/*
 * Sealed base that stores the supplied factory unchanged and does not call it.
 */
package app.factory2

sealed class FactoryHolder<T>(defaultFactory: () -> T) {
    val factory: () -> T = defaultFactory
}
