package reflectutil

import java.lang.reflect.Constructor
import java.lang.reflect.Field
import java.lang.reflect.Method
import kotlin.reflect.KFunction
import kotlin.reflect.KMutableProperty
import kotlin.reflect.KProperty
import reflectimpl.asImpl
import reflectimpl.asPropertyImpl

/**
 * Returns the Java [constructor][Constructor] for this [callable], or `null` if there's none.
 */
fun <T> javaConstructor(callable: KFunction<T>): Constructor<T>? =
    (callable.asImpl()?.caller?.member as? Constructor<T>)

/**
 * Returns the Java [(backing) field][Field] for this [callable], or `null` if there's none.
 */
fun javaField(callable: KProperty<*>): Field? = callable.asPropertyImpl()?.javaField

/**
 * Returns the Java [getter][Method] for this [callable], or `null` if there's none.
 */
fun javaGetter(callable: KProperty<*>): Method? = javaMethod(callable.getter)

/**
 * Returns the Java [method][Method] for this [callable], or `null` if there's none.
 */
fun javaMethod(callable: KFunction<*>): Method? = (callable.asImpl()?.caller?.member as? Method)

/**
 * Returns the Java [setter][Method] for this [callable], or `null` if there's none.
 */
fun javaSetter(callable: KMutableProperty<*>): Method? = javaMethod(callable.setter)
