package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

/**
 * Implementation of [ViewModelProvider.Factory] that allows to create [ViewModel]
 * instances with [ViewModelProvider] API.
 *
 * Use [ViewModelFactoryBuilder] to build the factory and add
 * [InitializerEntry] instances to the factory.
 */
@Suppress("UNCHECKED_CAST")
public class InitializerViewModelFactory(
    vararg initializers: InitializerEntry<*>
) : ViewModelProvider.Factory {
    private val initializers: Array<out InitializerEntry<*>> = initializers

    /**
     * Class matching is exact, so an entry registered for a superclass or subclass is never used.
     */
    override fun <T : ViewModel> create(
        modelClass: Class<T>,
        extras: CreationExtras
    ): T {
        // Every matching entry is run; the last one decides the result.
        var initializer: T? = null
        for (entry in initializers) {
            if (entry.clazz == modelClass) {
                // A result that is not a T becomes null here, and a later matching entry still
                // overwrites an earlier good result.
                initializer = entry.initializer(extras) as? T
            }
        }

        // Throws IllegalArgumentException when nothing matched or the last matching entry gave no
        // usable T.
        require(initializer != null) { "No initializer set for given class ${modelClass.name}" }

        return initializer
    }
}
