package app.viewmodel

import androidx.lifecycle.ViewModel

/**
 * Key & Value pairing for passing multiple values into a [InitializerViewModelFactory].
 *
 * Creates a key and a lambda [initializer] that can be used to create
 * the [T] with [CreationExtras].
 */
public class InitializerEntry<T : ViewModel>(
    public val clazz: Class<T>,
    public val initializer: CreationExtras.() -> T
)
