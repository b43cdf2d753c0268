/*
 * Concrete holder subclass that passes a default factory straight to the sealed base.
 */
package app.factory2

class DefaultFactoryHolder<T>(defaultFactory: () -> T): FactoryHolder<T>(defaultFactory)
