package injection

/**
 * Hands out the objects bound by the [InjectorModule]s given to [configure]. A later binding of
 * the same type replaces the earlier one.
 */
object Injector {

    private val bindings = java.util.concurrent.ConcurrentHashMap<Class<*>, () -> Any>()

    @JvmStatic
    fun configure(vararg modules: InjectorModule) {
        for (module in modules) {
            module.configure()
            bindings.putAll(module.bindings)
        }
    }

    /** The bound instance of [type]; a type that no module binds throws IllegalStateException. */
    @JvmStatic
    fun <T> get(type: Class<T>): T {
        val binding = bindings[type] ?: throw IllegalStateException("No binding for ${type.name}")
        return type.cast(binding())
    }
}
