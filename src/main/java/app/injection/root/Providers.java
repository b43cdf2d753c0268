package app.injection.root;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

/**
 * The root's provider helpers, as Dagger's generated components use them: the factories of the tree take their
 * dependencies as javax.inject.Provider, so each binding is kept as one.
 */
final class Providers {
  private Providers() {
  }

  /** A binding created once, on its first get(), and shared after that (Dagger's DoubleCheck). */
  static <T> javax.inject.Provider<T> singleton(javax.inject.Provider<T> factory) {
    javax.inject.Provider<T> once = DoubleCheck.provider(factory);
    return once::get;
  }

  /** A binding that asks its factory on every get(). */
  static <T> javax.inject.Provider<T> unscoped(javax.inject.Provider<T> factory) {
    return factory::get;
  }

  /** A binding to an instance that exists already. */
  static <T> javax.inject.Provider<T> instance(T instance) {
    javax.inject.Provider<T> factory = InstanceFactory.create(instance);
    return factory::get;
  }
}
