package bs;

import dagger.internal.Factory;

/**
 * The generated-style factories' type under its shortened name: Dagger's Factory, whose get()
 * builds or returns the provided value.
 */
public interface e_2<T> extends Factory<T>, ut.a_2<T> {
}
