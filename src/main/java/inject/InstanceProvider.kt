package inject

/** javax.inject's Provider, under the name its callers import. */
typealias InstanceProvider<T> = javax.inject.Provider<T>
