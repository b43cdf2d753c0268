/*
 * Top-level helper that wraps a factory lambda in a DefaultFactoryHolder without invoking it.
 */
package app.factory2

fun <T> of(defaultFactory: () -> T) : DefaultFactoryHolder<T> {
    return DefaultFactoryHolder(defaultFactory)
}
