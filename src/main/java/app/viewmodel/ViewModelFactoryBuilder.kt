package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

/**
 * Builder to create [ViewModelProvider.Factory] with initializers based on
 * [InitializerEntry].
 */
public class ViewModelFactoryBuilder {
    /**
     * Entries keep insertion order; duplicates are kept, and the factory lets the last entry for a
     * class win.
     */
    private val initializers = mutableListOf<InitializerEntry<*>>()

    /**
     * Creates an instance of [ViewModelProvider.Factory] that allows to create
     * [ViewModel] with [ViewModelProvider] API.
     */
    public fun build(): ViewModelProvider.Factory = InitializerViewModelFactory(
        *initializers.toTypedArray()
    )

    /**
     * Adds [InitializerEntry] to the list of initializers
     *
     * @param T type of [ViewModel] to be handled by [initializer]
     * @param clazz `KClass` of [T]
     * @param initializer a factory method which is called to configure handling of creating [T]
     */
    public fun <T : ViewModel> addInitializer(
        clazz: KClass<T>,
        initializer: CreationExtras.() -> T
    ) {
        initializers += InitializerEntry(clazz.java, initializer)
    }
}
