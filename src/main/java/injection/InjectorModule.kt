package injection

/**
 * A set of bindings for [Injector]: [configure] declares them, [Injector.configure] applies them.
 */
abstract class InjectorModule {

    internal val bindings = HashMap<Class<*>, () -> Any>()

    abstract fun configure()

    /** Binds [type] to one instance, made by [create] on the first [Injector.get] and kept. */
    fun <T : Any> bindSingleton(type: Class<T>, create: () -> T) {
        val instance by lazy(create)
        bindings[type] = { instance }
    }
}
