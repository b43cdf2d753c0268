/*
 * Decides whether a Kotlin callable counts as accessible by checking each Java reflection object
 * behind it. Each kind of callable maps to its own set of objects: a field, getter, setter,
 * method, default-argument caller or constructor. Any object that does not exist counts as
 * accessible.
 */
package reflectutil

import java.lang.reflect.AccessibleObject
import kotlin.reflect.KCallable
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty
import reflectimpl.asImpl

/**
 * Returns `true` if every Java reflection object backing this callable (field, getter, setter,
 * method, default caller, constructor) is accessible. Missing objects count as accessible.
 */
fun isCallableAccessible(callable: KCallable<*>): Boolean {
    // Branch order matters. KMutableProperty must precede KProperty, and accessors must precede
    // KFunction, because each is a subtype of the later case.
    when (callable) {
        is KMutableProperty<*> -> {
            if (!javaField(callable).isAccessibleOrAbsent()) return false
            if (!javaGetter(callable).isAccessibleOrAbsent()) return false
            if (!javaSetter(callable).isAccessibleOrAbsent()) return false
        }
        is KProperty<*> -> {
            if (!javaField(callable).isAccessibleOrAbsent()) return false
            if (!javaGetter(callable).isAccessibleOrAbsent()) return false
        }
        is KProperty.Getter<*> -> {
            // Accessors also check the backing field of the property they belong to.
            if (!javaField(callable.property).isAccessibleOrAbsent()) return false
            if (!javaMethod(callable).isAccessibleOrAbsent()) return false
        }
        is KMutableProperty.Setter<*> -> {
            if (!javaField(callable.property).isAccessibleOrAbsent()) return false
            if (!javaMethod(callable).isAccessibleOrAbsent()) return false
        }
        is KFunction<*> -> {
            if (!javaMethod(callable).isAccessibleOrAbsent()) return false
            // The default caller's member backs calls that omit default arguments.
            val caller = callable.asImpl()?.defaultCaller
            if (!(caller?.member as? AccessibleObject).isAccessibleOrAbsent()) return false
            // For a constructor, javaMethod returns null and passes, so the constructor itself is
            // checked here.
            if (!javaConstructor(callable).isAccessibleOrAbsent()) return false
        }
        else -> throw UnsupportedOperationException("Unknown callable: $callable (${callable::class.java})")
    }
    return true
}

private fun AccessibleObject?.isAccessibleOrAbsent(): Boolean {
    // Null means the object is absent, which is treated as accessible.
    return this?.isAccessible ?: true
}
